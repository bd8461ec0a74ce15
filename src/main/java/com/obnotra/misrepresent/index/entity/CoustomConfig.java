package com.obnotra.misrepresent.index.entity;

/**
 * Custom time window, both ends as yyyy-MM-dd HH:mm:ss.
 */
public class CoustomConfig {
    public String startime;
    public String endtime;

    public String getStartime() {
        return startime;
    }

    public String getEndtime() {
        return endtime;
    }
}
