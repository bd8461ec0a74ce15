package com.obnotra.misrepresent.cartoon.bean;

import java.util.List;

/**
 * A titled row of cartoons.
 */
public class CartoonIndex {
    public String type;
    public String title;
    public String is_more;
    public List<CartoonItem> list;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_more() {
        return is_more;
    }

    public List<CartoonItem> getList() {
        return list;
    }
}
