package com.obnotra.misrepresent.index.entity;

/**
 * Site and soft ids of this build, read from assets/apk_config.json.
 */
public class ApkConfig {
    public String site_id;
    public String soft_id;

    public String getSite_id() {
        return site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }
}
