package com.obnotra.misrepresent.index.entity;

/**
 * Blur applied to default images.
 */
public class ConfigimageBlur {
    public String radius;
    public String sampling;

    public String getRadius() {
        return radius;
    }

    public String getSampling() {
        return sampling;
    }
}
