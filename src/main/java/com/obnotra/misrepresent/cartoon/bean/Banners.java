package com.obnotra.misrepresent.cartoon.bean;

/**
 * A banner page; width and height give its image's size in px.
 */
public class Banners {
    public String id;
    public String img_url;
    public String jump_url;
    public String type;
    public int width;
    public int height;

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
