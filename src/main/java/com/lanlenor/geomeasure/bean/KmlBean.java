package com.lanlenor.geomeasure.bean;

/**
 * A .kml file found on the device; name is the file name.
 */
public class KmlBean {
    public String name;
}
