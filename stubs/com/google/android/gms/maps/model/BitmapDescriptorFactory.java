// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.BitmapDescriptorFactory
// (the real one comes with play-services-maps, which needs Google Play services and its map
// renderer).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * An image from a drawable resource of the app, decoded by the map view that draws it.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
