// Stand-in for the Google Maps SDK class com.google.android.gms.maps.GoogleMap (the real one needs
// Google Play services and its map renderer).
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.OverlayHost;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * The map of one MapView: its markers, polylines and polygons, camera, map type, listeners and
 * info window. The MapView draws it through a Web Mercator projection of the camera (the target
 * at the view's centre, a world 256 dp wide at zoom 0, twice as wide at each zoom level up).
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;
    private static final float WORLD_SIZE_DP = 256;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /**
         * @return true when handled; false lets the map open the marker's info window
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /**
     * Gives the view of a marker's info window: getInfoWindow the whole window, else
     * getInfoContents what goes inside the default frame; null from both means the default window.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    final ArrayList<Marker> markers = new ArrayList<>();
    final ArrayList<Polyline> polylines = new ArrayList<>();
    final ArrayList<Polygon> polygons = new ArrayList<>();
    OnMapClickListener onMapClickListener;
    OnMarkerClickListener onMarkerClickListener;
    OnMarkerDragListener onMarkerDragListener;
    Marker infoWindowMarker;
    View infoWindow;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private int mapType = MAP_TYPE_NORMAL;
    private InfoWindowAdapter infoWindowAdapter;
    private int markerCount;

    private final OverlayHost host = new OverlayHost() {
        @Override
        public void redraw() {
            view.invalidate();
        }

        @Override
        public void remove(Object overlay) {
            markers.remove(overlay);
            polylines.remove(overlay);
            polygons.remove(overlay);
            if (overlay == infoWindowMarker) {
                hideInfoWindow();
            }
            view.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, "m" + markerCount++, host);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, host);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, host);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    /**
     * Removes every marker, polyline and polygon.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        hideInfoWindow();
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * @throws IllegalStateException for newLatLngBounds while the map view has no size yet, or
     *                               when the padding leaves no room
     */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            setCamera(update.position.target, update.position.zoom);
            return;
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet.");
        }
        int width = view.getWidth() - 2 * update.padding;
        int height = view.getHeight() - 2 * update.padding;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        LatLngBounds bounds = update.bounds;
        double west = worldX(bounds.southwest.longitude);
        double east = worldX(bounds.northeast.longitude);
        double south = worldY(bounds.southwest.latitude);
        double north = worldY(bounds.northeast.latitude);
        double fittingWorldSize = Math.min(width / (east - west), height / (south - north));
        float zoom = (float) (Math.log(fittingWorldSize / worldSize(0)) / Math.log(2));
        setCamera(new LatLng(latitudeAt((south + north) / 2), longitudeAt((west + east) / 2)), zoom);
    }

    /**
     * Moves the camera at once, as moveCamera does.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * One of the MAP_TYPE_ constants; the stand-in shows each as its own background colour.
     */
    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    /**
     * The stand-in has no location layer, so there is nothing to show or hide.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Draws the map view into a bitmap of its size and hands it to the callback on the main thread.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }

    void setCamera(LatLng target, float zoom) {
        camera = new CameraPosition.Builder()
                .target(target)
                .zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)))
                .build();
        view.invalidate();
    }

    /**
     * Where a point shows in the map view, in view pixels.
     */
    PointF toScreen(LatLng point) {
        double size = worldSize(camera.zoom);
        return new PointF(
                (float) ((worldX(point.longitude) - worldX(camera.target.longitude)) * size + view.getWidth() / 2.0),
                (float) ((worldY(point.latitude) - worldY(camera.target.latitude)) * size + view.getHeight() / 2.0));
    }

    /**
     * The point shown at (x, y) in the map view.
     */
    LatLng fromScreen(float x, float y) {
        double size = worldSize(camera.zoom);
        return new LatLng(
                latitudeAt(worldY(camera.target.latitude) + (y - view.getHeight() / 2.0) / size),
                longitudeAt(worldX(camera.target.longitude) + (x - view.getWidth() / 2.0) / size));
    }

    /**
     * Opens the marker's info window: the adapter's view, else the title in a plain frame; nothing
     * when neither gives one.
     */
    void showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    window = frame(contents);
                }
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView title = new TextView(view.getContext());
            title.setTextColor(Color.BLACK);
            title.setText(marker.getTitle());
            window = frame(title);
        }
        if (window == null) {
            return;
        }
        window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        infoWindowMarker = marker;
        infoWindow = window;
        view.invalidate();
    }

    void hideInfoWindow() {
        infoWindowMarker = null;
        infoWindow = null;
        view.invalidate();
    }

    private View frame(View contents) {
        FrameLayout frame = new FrameLayout(view.getContext());
        int padding = Math.round(8 * view.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    /**
     * Width of the whole world in view pixels at the zoom level.
     */
    private double worldSize(float zoom) {
        return WORLD_SIZE_DP * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /**
     * Mercator x of a longitude, 0 at 180 W to 1 at 180 E.
     */
    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /**
     * Mercator y of a latitude, 0 at the top (about 85 N) to 1 at the bottom.
     */
    private static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double longitudeAt(double x) {
        return x * 360 - 180;
    }

    private static double latitudeAt(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
