// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Polyline (the real one
// comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on a map, made by GoogleMap.addPolyline. Changes show at once; remove() takes it off the
 * map.
 */
public final class Polyline {

    private final OverlayHost host;
    private final ArrayList<LatLng> points;
    private int color;
    private float width;
    private final float zIndex;

    public Polyline(PolylineOptions options, OverlayHost host) {
        this.host = host;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
        zIndex = options.zIndex;
    }

    /**
     * A copy of the points.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        host.redraw();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        host.redraw();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        host.redraw();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        host.remove(this);
    }
}
