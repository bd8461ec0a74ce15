/*
 * Holds one reward task from the server: id, title and num, all kept as strings, with getters
 * only.
 */
package com.obnotra.misrepresent.task.data;

/**
 * A reward task of the server.
 */
public class RewardTask {
    public String id;
    public String title;
    public String num;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }
}
