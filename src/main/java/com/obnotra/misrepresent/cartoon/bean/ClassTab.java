package com.obnotra.misrepresent.cartoon.bean;

public class ClassTab {
    public String title;

    public String getTitle() {
        return title;
    }
}
