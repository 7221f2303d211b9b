// Stand-in for the Google Maps SDK class com.google.android.gms.maps.CameraUpdate (the real one
// comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by CameraUpdateFactory: either to a given position, or to fit bounds into
 * the map view less a padding (worked out by GoogleMap when it is applied).
 */
public final class CameraUpdate {

    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }
}
