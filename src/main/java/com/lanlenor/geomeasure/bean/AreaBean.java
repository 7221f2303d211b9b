/*
 * Carries one measurement row so the list adapters can draw it; ViewGroupActivity fills it from
 * the GroupData columns in order, then adds the group name from its own extra.
 */
package com.lanlenor.geomeasure.bean;

/**
 * One saved measurement row (area or distance), as read from the GroupData table plus the name
 * of its group.
 */
public class AreaBean implements ListData {
    private int id;
    /**
     * Id of the group row this measurement belongs to.
     */
    private int groupId;
    private String fileName;
    private String points;
    /**
     * Holds "0" for an area row and "1" for a distance row, the value ViewGroupActivity filters
     * on.
     */
    private String isDistance;
    private String mapshape;
    private String date;
    /**
     * Not a GroupData column; the caller sets it, since the row itself only carries groupId.
     */
    private String groupName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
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

    public String getIsDistance() {
        return isDistance;
    }

    public void setIsDistance(String isDistance) {
        this.isDistance = isDistance;
    }

    public String getMapshape() {
        return mapshape;
    }

    public void setMapshape(String mapshape) {
        this.mapshape = mapshape;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
