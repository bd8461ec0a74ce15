package com.obnotra.misrepresent.cartoon.bean;

public class CartoonItem {
    public String id;
    public String title;
    public String cover;
    public String jump_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getJump_url() {
        return jump_url;
    }
}
