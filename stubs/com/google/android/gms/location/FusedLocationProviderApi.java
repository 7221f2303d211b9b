/*
 * Stand-in for Google Play services' FusedLocationProviderApi (play-services-location). The
 * fused location provider lives in Play services, which can't run here, so updates come from
 * android.location.LocationManager instead (its GPS provider for a high-accuracy request), at
 * the request's interval on the main looper, and each fix is passed to the app's listener.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    /**
     * One platform listener per app listener, so asking again with the same listener replaces
     * its earlier request (LocationManager replaces a listener's request) instead of adding a
     * second stream of fixes.
     */
    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.get(listener);
        if (forwarder == null) {
            forwarder = listener::onLocationChanged;
            forwarders.put(listener, forwarder);
        }
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationManager locationManager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, forwarder,
                Looper.getMainLooper());
    }

    /** Ends the listener's updates, as LocationManager.removeUpdates does. */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forwarder);
        }
    }
}
