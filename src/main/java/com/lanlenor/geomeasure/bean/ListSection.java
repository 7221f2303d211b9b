package com.lanlenor.geomeasure.bean;

/**
 * Group header row; title is the group name.
 */
public class ListSection implements ListData {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
