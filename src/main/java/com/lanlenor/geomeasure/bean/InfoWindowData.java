package com.lanlenor.geomeasure.bean;

/**
 * The four lines of a point's info window, each already labelled (for example
 * "Latitude : 12.5"). Set as a marker's tag and shown by CustomInfoWindowGoogleMapAdapter.
 */
public class InfoWindowData {
    private String latitude;
    private String longitude;
    private String degreelatitude;
    private String degreelongitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDegreelatitude() {
        return degreelatitude;
    }

    public void setDegreelatitude(String degreelatitude) {
        this.degreelatitude = degreelatitude;
    }

    public String getDegreelongitude() {
        return degreelongitude;
    }

    public void setDegreelongitude(String degreelongitude) {
        this.degreelongitude = degreelongitude;
    }
}
