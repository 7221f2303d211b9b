package com.lanlenor.geomeasure.bean;

/**
 * A row of the saved measures lists: either a group header (ListSection) or a saved measurement
 * (AreaBean).
 */
public interface ListData {
}
