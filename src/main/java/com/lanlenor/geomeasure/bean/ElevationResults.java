package com.lanlenor.geomeasure.bean;

/**
 * Gson model of one elevation API result:
 * {"elevation": 12.3, "resolution": 4.7, "location": {"lat": 1.0, "lng": 2.0}}.
 */
public class ElevationResults {
    private double elevation;
    private double resolution;
    private Location location;

    public double getElevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public double getResolution() {
        return resolution;
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * The point the elevation was sampled at.
     */
    public static class Location {
        private double lat;
        private double lng;
    }
}
