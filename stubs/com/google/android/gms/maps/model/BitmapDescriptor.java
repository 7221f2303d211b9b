// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.BitmapDescriptor (the
// real one comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A marker image: a bitmap, or a drawable resource of the app that is decoded when the map first
 * draws it. Made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

    private Bitmap bitmap;
    private int resourceId;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The image, decoding the resource (once) with the given resources; null when the resource is
     * not a bitmap. Used by the stand-in's map view, which draws it.
     */
    public Bitmap toBitmap(Resources resources) {
        if (resourceId != 0) {
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
            resourceId = 0;
        }
        return bitmap;
    }
}
