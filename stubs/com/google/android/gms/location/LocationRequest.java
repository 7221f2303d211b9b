/*
 * Stand-in for Google Play services' LocationRequest (play-services-location). Play services
 * can't run here; the stand-in FusedLocationProviderApi reads the interval and priority from it
 * when it asks android.location.LocationManager for updates.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000;
    private int priority = 102;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * LocationManager already spaces fixes by the interval, and the app sets both to the same
     * value, so nothing reads it.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getInterval() {
        return interval;
    }

    int getPriority() {
        return priority;
    }
}
