// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.MarkerOptions (the real
// one comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker puts on the map. Each setter returns this for chaining.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    String title;
    boolean draggable;
    float zIndex;
    float anchorU = 0.5f;
    float anchorV = 1f;
    float rotation;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * The image; without one the marker is a small default circle.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /**
     * Markers with a higher zIndex draw above the others.
     */
    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * The point of the image (fractions of its width and height, from its top left corner) that
     * sits on the marker's position. Default (0.5, 1): the middle of the bottom edge.
     */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /**
     * Degrees clockwise, about the anchor.
     */
    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * The stand-in's camera has no bearing or tilt, so a flat marker draws like any other.
     */
    public MarkerOptions flat(boolean flat) {
        return this;
    }
}
