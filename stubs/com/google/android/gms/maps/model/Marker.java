// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Marker (the real one
// comes with play-services-maps, which needs Google Play services and its map renderer).
package com.google.android.gms.maps.model;

/**
 * A marker on a map, made by GoogleMap.addMarker. Changes show at once; remove() takes it off the
 * map.
 */
public final class Marker {

    private final String id;
    private final OverlayHost host;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private Object tag;
    private boolean draggable;
    private boolean visible = true;
    private float rotation;
    private final float zIndex;
    private final float anchorU;
    private final float anchorV;

    public Marker(MarkerOptions options, String id, OverlayHost host) {
        this.id = id;
        this.host = host;
        position = options.position;
        icon = options.icon;
        title = options.title;
        draggable = options.draggable;
        rotation = options.rotation;
        zIndex = options.zIndex;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    /**
     * Unique on its map: "m0", "m1", ...
     */
    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.redraw();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Shown in the default info window the next time it opens.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The image; null means the default circle. Used by the stand-in's map view.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.redraw();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        host.redraw();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        host.redraw();
    }

    public boolean isDraggable() {
        return draggable;
    }

    /**
     * A draggable marker is moved by a long press and drag.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public float getZIndex() {
        return zIndex;
    }

    /**
     * Horizontal anchor, a fraction of the image width. Used by the stand-in's map view.
     */
    public float getAnchorU() {
        return anchorU;
    }

    /**
     * Vertical anchor, a fraction of the image height. Used by the stand-in's map view.
     */
    public float getAnchorV() {
        return anchorV;
    }

    /**
     * Opens the info window over this marker (the map's InfoWindowAdapter gives its view, else the
     * title is shown), closing any other.
     */
    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void remove() {
        host.remove(this);
    }
}
