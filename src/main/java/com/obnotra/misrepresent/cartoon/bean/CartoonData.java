package com.obnotra.misrepresent.cartoon.bean;

import java.util.List;

/**
 * The rows of a cartoon index page.
 */
public class CartoonData {
    public List<CartoonIndex> list;

    public List<CartoonIndex> getList() {
        return list;
    }
}
