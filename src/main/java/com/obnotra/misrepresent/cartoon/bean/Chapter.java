package com.obnotra.misrepresent.cartoon.bean;

public class Chapter {
    public String id;
    public String chapter_name;

    public String getId() {
        return id;
    }

    public String getChapter_name() {
        return chapter_name;
    }
}
