/*
 * Holds one group row; its name and its type together are what DatabaseHelper.getGroupId takes to
 * find the group's id, so both are needed to reach the group's measurements.
 */
package com.lanlenor.geomeasure.bean;

/**
 * A group of saved measurements; groupType is "Area" or "Distance".
 */
public class GroupBean {
    private int id;
    private String groupName;
    private String groupType;

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
