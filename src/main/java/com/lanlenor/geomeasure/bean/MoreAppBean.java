package com.lanlenor.geomeasure.bean;

/**
 * An app shown in the more-apps list: its name and icon url.
 */
public class MoreAppBean {
    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
