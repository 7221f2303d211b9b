package com.lanlenor.geomeasure.activity;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.lanlenor.geomeasure.Model.LineModel;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.utilities.CompleteTaskListner;
import com.lanlenor.geomeasure.utilities.SessionManager;
import com.lanlenor.geomeasure.utilities.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.maps.android.SphericalUtil;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, CompleteTaskListner, ServiceCallbacks {

    private GoogleMap mMap;
    SessionManager sessionManager;
    private PrefManager prefrence = new PrefManager(this);

    private final LineModel lineModel;
    private final ArrayList<LineModel> lineMarkerList;

    private int lineListIndex, lineMarkerIndex;

    public static final double latitude = 0.0;
    public static final double longitude = 0.0;

    private Boolean isNewLine;

    /**
     * Moves one vertex of the line at lineListIndex to the dragged marker's position, then redraws
     * the polyline, refreshes the distance labels of the one or two segments that touch that
     * vertex, and recomputes the total. The distance label at index k belongs to the segment from
     * marker k to marker k+1.
     */
    private void dragLine(Marker dragmarker) {

        if (lineMarkerList.size() > 0) {

            // The dragged marker replaces the stored one at lineMarkerIndex, so every later read
            // of that slot sees the new position.
            lineMarkerList.get(lineListIndex).getMarkerList().set(lineMarkerIndex, dragmarker);


            List<LatLng> lineMarkerPoint = new ArrayList<>();

            for (int i = 0; i < lineMarkerList.get(lineListIndex).getMarkerList().size(); i++) {
                lineMarkerPoint.add(lineMarkerList.get(lineListIndex).getMarkerList().get(i).getPosition());
            }

            // A polyline needs two points, so with a single marker only the marker itself moves.
            if (lineMarkerList.get(lineListIndex).getMarkerList().size() >= 2) {
                lineMarkerList.get(lineListIndex).getPolyline().setPoints(lineMarkerPoint);
            }
            // Index 0 is tested before the last-index case, so a one-marker line never reaches
            // get(lineMarkerIndex - 1) with -1.
            if (lineMarkerIndex == 0) {

                if (lineMarkerList.get(lineListIndex).distMarkerList.size() > 0) {

                    ArrayList<LatLng> points = new ArrayList<>();

                    double lat_1 = lineMarkerList.get(lineListIndex).getMarkerList().get(0).getPosition().latitude;
                    double lng_1 = lineMarkerList.get(lineListIndex).getMarkerList().get(0).getPosition().longitude;
                    points.add(new LatLng(lat_1, lng_1));

                    // This reads marker 1, so a line that has a distance label must also have a
                    // second marker.
                    double lat_2 = lineMarkerList.get(lineListIndex).getMarkerList().get(1).getPosition().latitude;
                    double lng_2 = lineMarkerList.get(lineListIndex).getMarkerList().get(1).getPosition().longitude;
                    points.add(new LatLng(lat_2, lng_2));


                    // The label sits at the plain average of the two coordinates, e.g. (10, 20)
                    // and (12, 24) give (11, 22).
                    LatLng distancePoint = new LatLng((lat_1 + lat_2) / 2,
                            (lng_1 + lng_2) / 2);

                    float bearing = (float) SphericalUtil.computeHeading(points.get(0), points.get(1));
                    String distance;

                    // Integer.parseInt throws NumberFormatException if the stored distance unit is
                    // not a whole number string.
                    distance = Utils.getLineDistance(points, Integer.parseInt(prefrence.getMeasureTypeDistance()));

                    // computeHeading returns -180 to 180; shifting by 90 keeps the label within
                    // -90 to 90 so its text stays upright along the segment, e.g. heading 90
                    // (east) gives 0 and heading -120 gives -30.
                    if (bearing < 0) {
                        bearing += 90;
                    } else {
                        bearing -= 90;
                    }


                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setPosition(distancePoint);
                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distance)));
                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setRotation(bearing);

                    // A blank result is stored as an empty title rather than as whitespace.
                    if (distance.trim().length() > 0) {
                        lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setTitle(distance);
                    } else {
                        lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setTitle("");
                    }
                }
            } else if (lineMarkerIndex == lineMarkerList.get(lineListIndex).getMarkerList().size() - 1) {
                ArrayList<LatLng> points = new ArrayList<>();

                double lat_1 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex - 1).getPosition().latitude;
                double lng_1 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex - 1).getPosition().longitude;
                points.add(new LatLng(lat_1, lng_1));

                double lat_2 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex).getPosition().latitude;
                double lng_2 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex).getPosition().longitude;
                points.add(new LatLng(lat_2, lng_2));


                LatLng distancePoint = new LatLng(
                        (lat_1 + lat_2) / 2,
                        (lng_1 + lng_2) / 2);

                float bearing = (float) SphericalUtil.computeHeading(points.get(0), points.get(1));
                String distance;

                distance = Utils.getLineDistance(points, Integer.parseInt(prefrence.getMeasureTypeDistance()));

                if (bearing < 0) {
                    bearing += 90;
                } else {
                    bearing -= 90;
                }


                lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex - 1).setPosition(distancePoint);

                lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex - 1).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distance)));
                lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex - 1).setRotation(bearing);

                if (distance.trim().length() > 0) {
                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex - 1).setTitle(distance);
                } else {
                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex - 1).setTitle("");

                }
            } else {

                // A middle vertex touches two segments, so both the label before it (index - 1)
                // and the label after it (index) are refreshed.
                if (lineMarkerList.get(lineListIndex).distMarkerList.size() > 0 && lineMarkerIndex > 0) {

                    ArrayList<LatLng> point1 = new ArrayList<>();

                    double lat_1 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex - 1).getPosition().latitude;
                    double lng_1 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex - 1).getPosition().longitude;
                    point1.add(new LatLng(lat_1, lng_1));

                    double lat_2 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex).getPosition().latitude;
                    double lng_2 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex).getPosition().longitude;
                    point1.add(new LatLng(lat_2, lng_2));


                    LatLng distancePoint = new LatLng(
                            (lat_1 + lat_2) / 2,
                            (lng_1 + lng_2) / 2);

                    float bearing_1 = (float) SphericalUtil.computeHeading(point1.get(0), point1.get(1));
                    String distance_1;

                    distance_1 = Utils.getLineDistance(point1, Integer.parseInt(prefrence.getMeasureTypeDistance()));

                    if (bearing_1 < 0) {
                        bearing_1 += 90;
                    } else {
                        bearing_1 -= 90;
                    }


                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex - 1).setPosition(distancePoint);
                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex - 1).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distance_1)));
                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex - 1).setRotation(bearing_1);

                    if (distance_1.trim().length() > 0) {
                        lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex - 1).setTitle(distance_1);
                    } else {
                        lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex - 1).setTitle("");
                    }

                    ArrayList<LatLng> point2 = new ArrayList<>();

                    double lat2_1 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex).getPosition().latitude;
                    double lng2_1 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex).getPosition().longitude;
                    point2.add(new LatLng(lat2_1, lng2_1));

                    // Safe to read index + 1 here because the last-index case was handled above.
                    double lat2_2 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex + 1).getPosition().latitude;
                    double lng2_2 = lineMarkerList.get(lineListIndex).getMarkerList().get(lineMarkerIndex + 1).getPosition().longitude;
                    point2.add(new LatLng(lat2_2, lng2_2));


                    LatLng distancePoint2 = new LatLng(
                            (lat2_1 + lat2_2) / 2,
                            (lng2_1 + lng2_2) / 2);

                    float bearing2 = (float) SphericalUtil.computeHeading(point2.get(0), point2.get(1));
                    String distance2;

                    distance2 = Utils.getLineDistance(point2, Integer.parseInt(prefrence.getMeasureTypeDistance()));

                    if (bearing2 < 0) {
                        bearing2 += 90;
                    } else {
                        bearing2 -= 90;
                    }


                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setPosition(distancePoint2);

                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distance2)));
                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setRotation(bearing2);

                    if (distance2.trim().length() > 0) {
                        lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setTitle(distance2);

                    } else {
                        lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setTitle("");
                    }
                }
            }
        }

        // The total is measured over the markers of every line, taken line by line in list order.
        ArrayList<LatLng> points = new ArrayList<>();

        for (int i = 0; i < lineMarkerList.size(); i++) {
            for (int j = 0; j < lineMarkerList.get(i).getMarkerList().size(); j++) {
                points.add(lineMarkerList.get(i).getMarkerList().get(j).getPosition());
            }
        }

        setCalculation(Utils.getLineDistance(points, Integer.parseInt(prefrence.getMeasureTypeDistance())));

    }

    /**
     * Rebuilds the polyline of the current lineModel from its markers; the old polyline is removed
     * first so repeated calls do not stack copies on the map.
     */
    private void drawFreehandLine() {

        if (lineModel.polyline != null) {
            lineModel.polyline.remove();
        }

        ArrayList<LatLng> lineMarkerPoint = new ArrayList<>();

        for (int i = 0; i < lineModel.markerList.size(); i++) {
            lineMarkerPoint.add(lineModel.markerList.get(i).getPosition());
        }

        if (lineModel.markerList.size() >= 2) {

            // zIndex 50 draws the line above map overlays with a lower z value.
            PolylineOptions lineOptions = new PolylineOptions()
                    .addAll(lineMarkerPoint)
                    .color(R.color.line_color)
                    .zIndex(50)
                    .width(lineModel.lineWidth);

            lineModel.polyline = mMap.addPolyline(lineOptions);

        }

        ArrayList<LatLng> points = new ArrayList<>();

        for (int i = 0; i < lineMarkerList.size(); i++) {
            for (int j = 0; j < lineMarkerList.get(i).markerList.size(); j++) {
                points.add(lineMarkerList.get(i).markerList.get(j).getPosition());
            }
        }
    }


    /**
     * Adds a marker to lineModel and redraws its polyline. When isNewLine is true the line starts
     * over with this single marker; otherwise the marker is only added beyond the distance2
     * threshold. isNewLine and, when it is false, distance2 are unboxed, so a null in either
     * throws NullPointerException.
     */
    private void drawLineNew(LineModel lineModel, MarkerOptions markerOptions, Double distance2) {
        if (isNewLine) {
            // Clearing the lists only drops the references; the previous line starts again from
            // this marker.
            lineModel.markerList.clear();
            lineModel.distMarkerList.clear();
            Marker marker = mMap.addMarker(markerOptions.draggable(true));
            // The tag holds the marker's own id so a clicked or dragged marker can be matched back
            // to its entry.
            marker.setTag(marker.getId());
            // The title carries the raw LatLng text of the point.
            marker.setTitle(markerOptions.getPosition().toString());
            lineModel.markerList.add(marker);
        } else if (distance2 > 0.007) {
            // Only add a point once it is far enough from the previous one
            Marker marker = mMap.addMarker(markerOptions.draggable(true));
            marker.setTag(marker.getId());
            marker.setTitle(markerOptions.getPosition().toString());
            lineModel.markerList.add(marker);
        }


        // The old polyline is removed before drawing so only one copy per line stays on the map.
        if (lineModel.polyline != null) {
            lineModel.polyline.remove();
        }

        ArrayList<LatLng> lineMarkerPoint = new ArrayList<>();

        for (int i = 0; i < lineModel.markerList.size(); i++) {
            lineMarkerPoint.add(lineModel.markerList.get(i).getPosition());
        }

        // With fewer than two markers no new polyline is added.
        if (lineModel.markerList.size() >= 2) {

            PolylineOptions lineOptions = new PolylineOptions()
                    .addAll(lineMarkerPoint)
                    .color(R.color.black)
                    .zIndex(50)
                    .width(lineModel.lineWidth);

            lineModel.polyline = mMap.addPolyline(lineOptions);

        }

        ArrayList<LatLng> points = new ArrayList<>();

        for (int i = 0; i < lineMarkerList.size(); i++) {
            for (int j = 0; j < lineMarkerList.get(i).markerList.size(); j++) {
                points.add(lineMarkerList.get(i).markerList.get(j).getPosition());
            }
        }

        // Every accepted point refreshes the total shown for all lines.
        setCalculation(Utils.getLineDistance(points, Integer.parseInt(prefrence.getMeasureTypeDistance())));

    }


}
