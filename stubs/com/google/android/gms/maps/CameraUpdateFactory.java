// Stand-in for the Google Maps SDK class com.google.android.gms.maps.CameraUpdateFactory (the real
// one comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition, null, 0);
    }

    /**
     * Centres the bounds and zooms as far in as keeps them inside the map view less padding
     * pixels on each side. Applying it throws IllegalStateException while the map view has no
     * size yet or the padding leaves no room.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, bounds, padding);
    }
}
