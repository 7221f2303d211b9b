/*
 * Stand-in for Google Play services' fused-location LocationListener (play-services-location).
 * Play services can't run here; FusedLocationProviderApi hands each fix from the platform's
 * LocationManager to this listener.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
