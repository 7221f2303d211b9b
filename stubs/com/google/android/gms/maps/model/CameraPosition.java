// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.CameraPosition (the
// real one comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps.model;

/**
 * Where the map camera looks: the point at the centre of the view and the zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {

        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
