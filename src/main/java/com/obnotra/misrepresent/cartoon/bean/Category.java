package com.obnotra.misrepresent.cartoon.bean;

public class Category {
    public String title;

    public String getTitle() {
        return title;
    }
}
