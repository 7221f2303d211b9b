// Stand-in for the Google Maps SDK class com.google.android.gms.maps.UiSettings (the real one
// comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps;

/**
 * The map's on-screen controls. The stand-in's map view draws no controls, so there is nothing
 * to show or hide.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
