// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.PolygonOptions (the
// real one comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps.model;

import java.util.ArrayList;

/**
 * What GoogleMap.addPolygon puts on the map. Each setter returns this for chaining.
 */
public final class PolygonOptions {

    final ArrayList<LatLng> points = new ArrayList<>();
    int fillColor = 0x00000000;
    int strokeColor = 0xff000000;
    float strokeWidth = 10;

    /**
     * The outline; the polygon is closed back to the first point.
     */
    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /**
     * Width of the outline in screen pixels.
     */
    public PolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
