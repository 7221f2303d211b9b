// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Polygon (the real one
// comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A filled area on a map, made by GoogleMap.addPolygon. Changes show at once; remove() takes it
 * off the map.
 */
public final class Polygon {

    private final OverlayHost host;
    private final ArrayList<LatLng> points;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Polygon(PolygonOptions options, OverlayHost host) {
        this.host = host;
        points = new ArrayList<>(options.points);
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
    }

    /**
     * A copy of the outline's points.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        host.redraw();
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        host.remove(this);
    }
}
