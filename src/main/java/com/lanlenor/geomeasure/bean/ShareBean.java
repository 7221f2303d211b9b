/*
 * Holds the fields of one GroupData row, without its shape, for building a group export; the
 * values are set one by one, and only the file name and points can be read back.
 */
package com.lanlenor.geomeasure.bean;

/**
 * One saved measurement of a group, collected for a group KML export.
 */
public class ShareBean {
    private int id;
    private int groupId;
    private String fileName;
    private String points;
    private String isDistance;
    private String date;

    public void setId(int id) {
        this.id = id;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setIsDistance(String isDistance) {
        this.isDistance = isDistance;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
