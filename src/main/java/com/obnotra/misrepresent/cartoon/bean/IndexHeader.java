package com.obnotra.misrepresent.cartoon.bean;

import java.util.List;

/**
 * The home header: a tip, the cover flow and the category tabs.
 */
public class IndexHeader {
    public String message;
    public List<CartoonItem> banners;
    public List<ClassTab> type;

    public String getMessage() {
        return message;
    }

    public List<CartoonItem> getBanners() {
        return banners;
    }

    public List<ClassTab> getType() {
        return type;
    }
}
