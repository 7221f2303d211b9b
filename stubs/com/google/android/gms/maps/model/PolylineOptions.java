// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.PolylineOptions (the
// real one comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps.model;

import java.util.ArrayList;

/**
 * What GoogleMap.addPolyline puts on the map. Each setter returns this for chaining.
 */
public final class PolylineOptions {

    final ArrayList<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float width = 10;
    float zIndex;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    /**
     * ARGB colour of the line.
     */
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * Width in screen pixels.
     */
    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /**
     * Lines with a higher zIndex draw above the others.
     */
    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
