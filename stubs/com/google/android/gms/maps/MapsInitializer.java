// Stand-in for the Google Maps SDK class com.google.android.gms.maps.MapsInitializer (the real one
// loads Google Play services' map library and its renderer).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * The stand-in draws with the platform's Canvas and loads no library, so there is nothing to
     * set up; BitmapDescriptorFactory works without this call.
     */
    public static void initialize(Context context) {
    }
}
