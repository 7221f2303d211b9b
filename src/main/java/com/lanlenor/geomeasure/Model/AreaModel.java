/*
 * Holds the map state of one measured area: the markers placed for its corners, a second marker
 * list, the drawn Polygon, a color resource id, a line width and a flag read and set through
 * isAddMyMAp. Every field is public and is also reachable through plain getters and setters.
 */
package com.lanlenor.geomeasure.Model;

import com.lanlenor.geomeasure.R;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaModel implements Serializable {
    public ArrayList<Marker> markerList=new ArrayList<>();
    public ArrayList<Marker> distMarkerList=new ArrayList<>();
    /**
     * This is a color resource id from R, not an ARGB value, and it starts as the blue resource.
     */
    public int color= R.color.blue;
    public int lineWidth= 5;
    public boolean isAddMyMAp;
    public Polygon polygon;

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    public int getColor() {
        return color;
    }

    public ArrayList<Marker> getDistMarkerList() {
        return distMarkerList;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public ArrayList<Marker> getMarkerList() {
        return markerList;
    }

    public boolean isAddMyMAp() {
        return isAddMyMAp;
    }

    public void setAddMyMAp(boolean addMyMAp) {
        isAddMyMAp = addMyMAp;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDistMarkerList(ArrayList<Marker> distMarkerList) {
        this.distMarkerList = distMarkerList;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setMarkerList(ArrayList<Marker> markerList) {
        this.markerList = markerList;
    }

    public AreaModel() {
    }

    /**
     * The copy shares the other model's marker list and Polygon objects instead of copying them,
     * and distMarkerList is not taken over, so it stays a fresh empty list.
     */
    public AreaModel(AreaModel other) {
        this.markerList=other.markerList;
        this.color=other.color;
        this.lineWidth=other.lineWidth;
        this.polygon=other.polygon;
        this.isAddMyMAp=other.isAddMyMAp;
    }
}
