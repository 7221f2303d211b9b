// Stand-in for the Google Maps SDK interface com.google.android.gms.maps.OnMapReadyCallback (the
// real one comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps;

/**
 * Receives the GoogleMap of a MapView or SupportMapFragment, on the main thread.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
