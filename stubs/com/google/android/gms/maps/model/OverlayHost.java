// Part of the stand-in for the Google Maps SDK (the real one needs Google Play services and its
// map renderer); the SDK has no such public type. Through it a Marker, Polyline or Polygon tells
// the GoogleMap that holds it to redraw, to drop it, or to open its info window.
package com.google.android.gms.maps.model;

public interface OverlayHost {

    void redraw();

    void remove(Object overlay);

    void showInfoWindow(Marker marker);
}
