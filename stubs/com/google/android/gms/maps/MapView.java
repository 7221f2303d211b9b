// Stand-in for the Google Maps SDK class com.google.android.gms.maps.MapView (the real one needs
// Google Play services and its map renderer).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A view showing its GoogleMap plainly: a background colour for the map type, then the polygons,
 * polylines, markers and the open info window. A tap on a marker or on the map goes to the map's
 * click listeners, a long press on a draggable marker drags it, and any other drag pans the map.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int touchSlop;
    private final Runnable longPress = this::startDrag;
    private Bitmap defaultIcon;

    // The touch in progress.
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private Marker touchedMarker;
    private boolean moved;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new GoogleMap(this);
    }

    /**
     * The map lives in this view and starts empty, so there is nothing to restore.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * The rest of the life cycle a host forwards: this view draws on its own and holds nothing to
     * start, stop or free.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /**
     * Hands this view's map to the callback, posted to the main thread once the view has its size,
     * as a device's map is ready only after its first layout.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        Runnable ready = () -> callback.onMapReady(map);
        if (isLaidOut()) {
            new Handler(Looper.getMainLooper()).post(ready);
            return;
        }
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                removeOnLayoutChangeListener(this);
                new Handler(Looper.getMainLooper()).post(ready);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor(map.getMapType()));
        // Polygons are drawn in the order added and always under every polyline, whatever their
        // zIndex; in the Maps SDK, polygons and polylines share one z-order set by zIndex.
        for (Polygon polygon : map.polygons) {
            tracePath(polygon.getPoints());
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(polygon.getStrokeColor());
            paint.setStrokeWidth(polygon.getStrokeWidth());
            canvas.drawPath(path, paint);
        }
        List<Polyline> polylines = new ArrayList<>(map.polylines);
        polylines.sort(Comparator.comparingDouble(Polyline::getZIndex));
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : polylines) {
            tracePath(polyline.getPoints());
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, paint);
        }
        for (Marker marker : markersInDrawOrder()) {
            if (!marker.isVisible()) {
                continue;
            }
            Bitmap icon = iconOf(marker);
            PointF point = map.toScreen(marker.getPosition());
            canvas.save();
            canvas.rotate(marker.getRotation(), point.x, point.y);
            canvas.drawBitmap(icon, point.x - marker.getAnchorU() * icon.getWidth(),
                    point.y - marker.getAnchorV() * icon.getHeight(), null);
            canvas.restore();
        }
        if (map.infoWindowMarker != null) {
            Marker marker = map.infoWindowMarker;
            PointF point = map.toScreen(marker.getPosition());
            float iconTop = point.y - marker.getAnchorV() * iconOf(marker).getHeight();
            canvas.save();
            canvas.translate(point.x - map.infoWindow.getWidth() / 2f, iconTop - map.infoWindow.getHeight());
            map.infoWindow.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only the first pointer is followed, and there is no pinch, double-tap or two-finger
        // gesture, so a touch can pan the map but never zoom, tilt or rotate it, unlike the Maps
        // SDK's map, which zooms on pinch and double tap by default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                dragging = false;
                touchedMarker = markerAt(x, y);
                if (touchedMarker != null && touchedMarker.isDraggable()) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The posted long press may not have run yet if the looper is behind the events.
                if (!dragging && !moved && touchedMarker != null && touchedMarker.isDraggable()
                        && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                    startDrag();
                }
                if (dragging) {
                    touchedMarker.setPosition(map.fromScreen(x, y));
                    if (map.onMarkerDragListener != null) {
                        map.onMarkerDragListener.onMarkerDrag(touchedMarker);
                    }
                } else {
                    if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                        removeCallbacks(longPress);
                    }
                    if (moved) {
                        LatLng target = map.fromScreen(getWidth() / 2f + lastX - x, getHeight() / 2f + lastY - y);
                        map.setCamera(target, map.getCameraPosition().zoom);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (dragging) {
                    dragging = false;
                    if (map.onMarkerDragListener != null) {
                        map.onMarkerDragListener.onMarkerDragEnd(touchedMarker);
                    }
                } else if (!moved) {
                    if (touchedMarker != null) {
                        clickMarker(touchedMarker);
                    } else {
                        clickMap(x, y);
                    }
                }
                touchedMarker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragging) {
                    dragging = false;
                    if (map.onMarkerDragListener != null) {
                        map.onMarkerDragListener.onMarkerDragEnd(touchedMarker);
                    }
                }
                touchedMarker = null;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void startDrag() {
        removeCallbacks(longPress);
        dragging = true;
        if (map.onMarkerDragListener != null) {
            map.onMarkerDragListener.onMarkerDragStart(touchedMarker);
        }
    }

    private void clickMarker(Marker marker) {
        // When the listener is missing or returns false, only the info window opens; the Maps
        // SDK's default also moves the camera to the marker.
        if (map.onMarkerClickListener == null || !map.onMarkerClickListener.onMarkerClick(marker)) {
            map.showInfoWindow(marker);
        }
    }

    private void clickMap(float x, float y) {
        map.hideInfoWindow();
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(map.fromScreen(x, y));
        }
    }

    /**
     * The topmost visible marker whose image covers (x, y), or null.
     */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = markersInDrawOrder();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible()) {
                continue;
            }
            Bitmap icon = iconOf(marker);
            PointF point = map.toScreen(marker.getPosition());
            float left = point.x - marker.getAnchorU() * icon.getWidth();
            float top = point.y - marker.getAnchorV() * icon.getHeight();
            if (x >= left && x < left + icon.getWidth() && y >= top && y < top + icon.getHeight()) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Markers by zIndex, in the order added within one zIndex.
     */
    private List<Marker> markersInDrawOrder() {
        List<Marker> markers = new ArrayList<>(map.markers);
        markers.sort(Comparator.comparingDouble(Marker::getZIndex));
        return markers;
    }

    private void tracePath(List<LatLng> points) {
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            PointF point = map.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
    }

    /**
     * The marker's image, or a small red circle when it has none.
     */
    private Bitmap iconOf(Marker marker) {
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().toBitmap(getResources());
        if (icon != null) {
            return icon;
        }
        // The default is a plain circle made once per view, not the Maps SDK's red pin, so
        // icon-less markers have a different size and shape, and so a different tap area, from a
        // device's.
        if (defaultIcon == null) {
            int size = Math.round(16 * getResources().getDisplayMetrics().density);
            defaultIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(defaultIcon);
            Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
            circle.setColor(Color.WHITE);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, circle);
            circle.setColor(0xffd32f2f);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 8f, circle);
        }
        return defaultIcon;
    }

    private static int backgroundColor(int mapType) {
        switch (mapType) {
            case GoogleMap.MAP_TYPE_NORMAL:
                return 0xfff2efe9;
            case GoogleMap.MAP_TYPE_SATELLITE:
                return 0xff33402c;
            case GoogleMap.MAP_TYPE_TERRAIN:
                return 0xffdde8c6;
            case GoogleMap.MAP_TYPE_HYBRID:
                return 0xff3c4650;
            default:
                return 0xffe0e0e0;
        }
    }
}
