package com.lanlenor.geomeasure.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.lanlenor.geomeasure.Model.AreaModel;
import com.lanlenor.geomeasure.Model.LineModel;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.bean.ElevationResults;
import com.lanlenor.geomeasure.bean.InfoWindowData;
import com.lanlenor.geomeasure.database.DatabaseHelper;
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
import com.google.android.material.navigation.NavigationView;
import com.google.maps.android.SphericalUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity
        implements GoogleMap.OnMapClickListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, CompleteTaskListner, ServiceCallbacks {

    public static final double latitude = 0, longitude = 0;

    private GoogleMap mMap;
    private PrefManager prefrence = new PrefManager(this);
    private final DatabaseHelper dbHelper = new DatabaseHelper(this);
    private final ArrayList<LatLng> listArea = new ArrayList<LatLng>();
    private ArrayList<LatLng> listLine = new ArrayList<LatLng>();

    public static ArrayList<LatLng> listRoute = new ArrayList<LatLng>();
    private final ArrayList<LineModel> lineMarkerList;
    private final ArrayList<AreaModel> areaMarkerListArea;
    private final LineModel lineModel;
    private final AreaModel areaModel;

    private Marker markerlatitude;
    private Boolean isNewLine;
    private TextView txtDistanceType;
    private TextView txtDistance;
    private static boolean recordingFlag = false;
    SessionManager sessionManager;
    private static int mapShape = 0;

    // Coordinates are stored as "lat lng" pairs separated by commas.
    private void saveMeasurement(Spinner spinnerFolderList, EditText edtxtMeasurements, final Dialog dialog,View view) {
        // Builds a coordinate string from each source that has points and saves each one under the
        // folder chosen in the spinner. The kind of record is decided by the stored current shape,
        // while mapShape is only passed through to saveData.
        final String strfolderNames = spinnerFolderList.getSelectedItem().toString();
        // SimpleDateFormat without a locale uses the device's default locale and time zone, so
        // month names and times follow the phone's settings.
        final String currentDate = new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        String currentShape = prefrence.getMapCurrentShape();
        // Any shape value other than "Distance" or "Area" saves nothing. A null shape string would
        // make the switch throw NullPointerException.
        switch (currentShape) {
            default:
                stopRecording();
                clearScreen();
                break;
            case "Distance":
                String strDistance = "";
                final int gId = dbHelper.getGroupId(spinnerFolderList.getSelectedItem().toString(), "Distance");

                // Example: the points (1.5, 2.5) and (3.0, 4.0) give "1.5 2.5,3.0 4.0", and a
                // single point gives "1.5 2.5" with no comma. An empty list saves nothing from
                // this source.
                if (listLine.size() > 0) {
                    if (listLine.size() == 1) {
                        String str = String.valueOf(listLine.get(0).latitude) + " " + String.valueOf(listLine.get(0).longitude);
                        strDistance = str;
                    } else {
                        for (int i = 0; i < listLine.size(); i++) {
                            if (i == listLine.size() - 1) {
                                strDistance = strDistance + String.valueOf(listLine.get(i).latitude) + " " + String.valueOf(listLine.get(i).longitude);
                            } else {
                                strDistance = strDistance + String.valueOf(listLine.get(i).latitude) + " " + String.valueOf(listLine.get(i).longitude) + ",";
                            }
                        }
                    }
                    // "1" marks a distance record, and the area branch passes "0" for the same
                    // argument.
                    saveData(gId, edtxtMeasurements.getText().toString(), strDistance, "1", mapShape, currentDate);
                    successdialog();

                    clearScreen();
                }

                // Joins the markers of every stored line using their current positions, so markers
                // that were dragged are saved where they now are.
                if (lineMarkerList.size() > 0) {
                    for (int j = 0; j < lineMarkerList.size(); j++) {
                        for (int i = 0; i < lineMarkerList.get(j).markerList.size(); i++) {
                            if (i == lineMarkerList.get(j).markerList.size() - 1) {
                                strDistance = strDistance + String.valueOf(lineMarkerList.get(j).markerList.get(i).getPosition().latitude) + " " +
                                        String.valueOf(lineMarkerList.get(j).markerList.get(i).getPosition().longitude);
                            } else {
                                strDistance = strDistance + String.valueOf(lineMarkerList.get(j).markerList.get(i).getPosition().latitude) + " " +
                                        String.valueOf(lineMarkerList.get(j).markerList.get(i).getPosition().longitude) + ",";
                            }
                        }
                    }
                    saveData(gId, edtxtMeasurements.getText().toString(), strDistance, "1", mapShape, currentDate);
                    successdialog();

                    clearScreen();
                }


                // A route is saved only after recording has stopped, so a track that is still
                // being collected is never written here.
                if (!recordingFlag && listRoute.size() > 0) {
                    if (listRoute.size() == 1) {
                        String str = String.valueOf(listRoute.get(0).latitude) + " " + String.valueOf(listRoute.get(0).longitude);
                        strDistance = str;
                    } else {
                        for (int i = 0; i < listRoute.size(); i++) {
                            if (i == listRoute.size() - 1) {
                                strDistance = strDistance + String.valueOf(listRoute.get(i).latitude) + " " + String.valueOf(listRoute.get(i).longitude);
                            } else {
                                strDistance = strDistance + String.valueOf(listRoute.get(i).latitude) + " " + String.valueOf(listRoute.get(i).longitude) + ",";
                            }
                        }
                    }

                    saveData(gId, edtxtMeasurements.getText().toString(), strDistance, "1", mapShape, currentDate);
                    successdialog();
                    stopRecording();
                    clearScreen();

                }
                break;

            case "Area":
                final int iGroupId = dbHelper.getGroupId(strfolderNames, "Area");
                String strCoordinate = "";
                if (listArea.size() > 0) {

                    if (listArea.size() == 1) {
                        String str = String.valueOf(listArea.get(0).latitude) + " " + String.valueOf(listArea.get(0).longitude);
                        strCoordinate = str;
                    } else {
                        for (int i = 0; i < listArea.size(); i++) {
                            if (i == listArea.size() - 1) {
                                strCoordinate = strCoordinate + String.valueOf(listArea.get(i).latitude) + " " + String.valueOf(listArea.get(i).longitude);
                            } else {
                                strCoordinate = strCoordinate + String.valueOf(listArea.get(i).latitude) + " " + String.valueOf(listArea.get(i).longitude) + ",";
                            }
                        }

                    }
                    // "0" marks an area record.
                    saveData(iGroupId, edtxtMeasurements.getText().toString(), strCoordinate, "0", mapShape, currentDate);
                    successdialog();

                    clearScreen();
                }

                if (areaMarkerListArea.size() > 0) {
                    for (int j = 0; j < areaMarkerListArea.size(); j++) {
                        for (int i = 0; i < areaMarkerListArea.get(j).markerList.size(); i++) {
                            if (i == areaMarkerListArea.get(j).markerList.size() - 1) {
                                strCoordinate = strCoordinate + String.valueOf(areaMarkerListArea.get(j).markerList.get(i).getPosition().latitude) + " " +
                                        String.valueOf(areaMarkerListArea.get(j).markerList.get(i).getPosition().longitude);
                            } else {
                                strCoordinate = strCoordinate + String.valueOf(areaMarkerListArea.get(j).markerList.get(i).getPosition().latitude) + " " +
                                        String.valueOf(areaMarkerListArea.get(j).markerList.get(i).getPosition().longitude) + ",";
                            }
                        }
                    }
                    saveData(iGroupId, edtxtMeasurements.getText().toString(), strCoordinate, "0", mapShape, currentDate);
                    successdialog();

                    clearScreen();
                }

                // As in the distance branch, a route is saved only once recording has stopped.
                if (!recordingFlag && listRoute.size() > 0) {
                   if (listRoute.size() == 1) {
                        String str = String.valueOf(listRoute.get(0).latitude) + " " + String.valueOf(listRoute.get(0).longitude);
                        strCoordinate = str;
                    } else {
                        for (int i = 0; i < listRoute.size(); i++) {
                            if (i == listRoute.size() - 1) {
                                strCoordinate = strCoordinate + String.valueOf(listRoute.get(i).latitude) + " " + String.valueOf(listRoute.get(i).longitude);
                            } else {
                                strCoordinate = strCoordinate + String.valueOf(listRoute.get(i).latitude) + " " + String.valueOf(listRoute.get(i).longitude) + ",";
                            }
                        }
                    }

                    stopRecording();
                    saveData(iGroupId, edtxtMeasurements.getText().toString(), strCoordinate, "0", mapShape, currentDate);
                    successdialog();
                    clearScreen();

                }
                break;

        }
        // These three calls run on every path, including the default branch and the case where no
        // list had points. So the dialog always closes and the map is always cleared, even when
        // nothing was saved.
        stopRecording();
        clearScreen();
        dialog.dismiss();
    }



    /**
     * Adds one tapped point to the current area. From the second point on, a rotated label showing
     * the segment length is placed halfway between the last marker of the last area and the new
     * point. Any exception is printed and the point is dropped without a message to the user.
     */
    private void addArea(LatLng latLng) {
        try {
            if (areaModel != null) {
                final MarkerOptions opts = new MarkerOptions();

                opts.position(latLng).zIndex(50.0f);
                opts.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                opts.title(latLng.toString());

                double dist = 0.0;

                // This is -1 while no area exists yet, so the first point gets no label and dist
                // stays 0.0.
                final int count = areaMarkerListArea.size() - 1;
                if (count >= 0) {
                    final int listMarkerSize = areaMarkerListArea.get(count).getMarkerList().size();
                    if (listMarkerSize > 0) {
                        final ArrayList<LatLng> list = new ArrayList<>();

                        final double lat = areaMarkerListArea.get(count).getMarkerList().get(areaMarkerListArea.get(count).getMarkerList().size() - 1).getPosition().latitude;
                        final double lng = areaMarkerListArea.get(count).getMarkerList().get(areaMarkerListArea.get(count).getMarkerList().size() - 1).getPosition().longitude;
                        dist = CalculationByDistance(new LatLng(lat, lng), new LatLng(latLng.latitude, latLng.longitude));

                        list.add(new LatLng(lat, lng));
                        list.add(latLng);
                        // The midpoint is the plain average of the coordinates, so (10, 20) and
                        // (12, 24) give (11, 22).
                        double llat = (lat + latLng.latitude) / 2.0;
                        double llng = (lng + latLng.longitude) / 2.0;

                        final LatLng newLatLng = new LatLng(llat, llng);

                        // The unit index comes from the stored area measure type. A non-numeric
                        // value throws NumberFormatException, which the catch below absorbs.
                        final String distance = Utils.getAreaLineDistance(
                                list, Integer.parseInt(prefrence.getMeasureTypeArea())
                        );

                        // computeHeading returns degrees in [-180, 180). Shifting by 90 keeps the
                        // rotation within [-90, 90), so the text is never drawn upside down. For
                        // example, a heading of 30 gives -60 and a heading of -45 gives 45.
                        float newRotation = (float) SphericalUtil.computeHeading(list.get(0), list.get(1));

                        // Turn the label perpendicular to the segment heading
                        if (newRotation < 0) {
                            newRotation = newRotation + 90;
                        } else {
                            newRotation = newRotation - 90;
                        }

                        // The label is flat with a centred anchor, so it lies on the map, rotates
                        // with it and sits centred on the midpoint.
                        final Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(newLatLng)
                                .flat(true)
                                .rotation(newRotation)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distance))));

                        // The title mirrors the label text, and a blank distance gives an empty
                        // title.
                        if (distance.trim().length() > 0) {
                            marker.setTitle(distance);
                        } else {
                            marker.setTitle("");
                        }
                        areaModel.distMarkerList.add(marker);

                        if (listMarkerSize == 2) {
                            final Marker first = mMap.addMarker(new MarkerOptions()
                                    .position(newLatLng)
                                    .flat(true)
                                    .rotation(newRotation)
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distance))));

                            areaModel.distMarkerList.add(first);
                        }

                    }
                }

                // The first point after isNewLine was set starts a new shape. areaModel is drawn
                // and then appended, which makes it the last entry that later points extend.
                // Clearing the flag sends the following points to the else branch.
                if (isNewLine) {
                    drawNewArea(areaModel, opts, dist);
                    areaMarkerListArea.add(areaModel);
                    isNewLine = Boolean.FALSE;
                } else {
                    final int size = areaMarkerListArea.size() - 1;
                    drawNewArea(areaMarkerListArea.get(size), opts, dist);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as addArea for lines. The unit comes from the distance measure type,
     * and no second label is added.
     */
    private void addLine(LatLng latLng) {
        try {
            if (lineModel != null) {

                final MarkerOptions opts = new MarkerOptions();

                opts.position(latLng).zIndex(50.0f);
                opts.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                opts.title(latLng.toString());
                double dist = 0.0;
                final int count = lineMarkerList.size() - 1;


                if (count >= 0) {
                    if (lineMarkerList.get(count).getMarkerList().size() > 0) {
                        final ArrayList<LatLng> list = new ArrayList<>();

                        final double lat = lineMarkerList.get(count).getMarkerList().get(lineMarkerList.get(count).getMarkerList().size() - 1).getPosition().latitude;
                        final double lng = lineMarkerList.get(count).getMarkerList().get(lineMarkerList.get(count).getMarkerList().size() - 1).getPosition().longitude;
                        dist = CalculationByDistance(new LatLng(lat, lng), new LatLng(latLng.latitude, latLng.longitude));

                        list.add(new LatLng(lat, lng));
                        list.add(latLng);
                        double llat = (lat + latLng.latitude) / 2.0;
                        double llng = (lng + latLng.longitude) / 2.0;

                        final LatLng newLatLng = new LatLng(llat, llng);
                        final String distance = Utils.getLineDistance(
                                list, Integer.parseInt(prefrence.getMeasureTypeDistance())
                        );
                        float newRotation = (float) SphericalUtil.computeHeading(list.get(0), list.get(1));

                        if (newRotation < 0) {
                            newRotation = newRotation + 90;
                        } else {
                            newRotation = newRotation - 90;
                        }
                        final Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(newLatLng)
                                .flat(true)
                                .rotation(newRotation)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distance))));

                        if (distance.trim().length() > 0) {
                            marker.setTitle(distance);
                        } else {
                            marker.setTitle("");
                        }
                        lineModel.distMarkerList.add(marker);
                    }
                }

                if (isNewLine) {
                    drawLineNew(lineModel, opts, dist);
                    lineMarkerList.add(lineModel);
                    isNewLine = Boolean.FALSE;
                } else {
                    final int size = lineMarkerList.size() - 1;
                    drawLineNew(lineMarkerList.get(size), opts, dist);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects one elevation per area point, together with the joined coordinate string, and opens
     * the chart screen with both. Elevations are cast to int, which truncates toward zero, so 12.9
     * becomes 12.
     */
    private void areaElevation()
    {
        ArrayList<ElevationResults> results = new ArrayList<ElevationResults>();
        ArrayList<Integer> elevationPoints=new ArrayList<>();
        for (int i=0;i<listArea.size();i++)
        {
            String str=listArea.get(i).latitude+":"+listArea.get(i).longitude;
            Location location=new Location(str);
            location.setLatitude(listArea.get(i).latitude);
            location.setLongitude(listArea.get(i).longitude);
            ElevationResults rs=new ElevationResults();
            rs.setElevation(location.getAltitude());
            rs.setResolution(location.getAccuracy());
            results.add(rs);
            elevationPoints.add((int)location.getAltitude());
        }
        String strPoints="";
        // With an empty area list the string stays "" and no points are passed to the chart.
        if (listArea.size() == 1) {
            strPoints = String.valueOf(listArea.get(0).latitude) + " " + String.valueOf(listArea.get(0).longitude);
        } else {
            for (int i = 0; i < listArea.size(); i++) {
                if (i == listArea.size() - 1) {
                    strPoints = strPoints + String.valueOf(listArea.get(i).latitude) + " " + String.valueOf(listArea.get(i).longitude);
                } else {
                    strPoints = strPoints + String.valueOf(listArea.get(i).latitude) + " " + String.valueOf(listArea.get(i).longitude) + ",";
                }
            }

        }

        // The extras are read by key, so renaming ELEVATIONPOINTS or STRPOINTS here needs the same
        // change wherever they are read.
        Bundle bundle=new Bundle();
        bundle.putIntegerArrayList("ELEVATIONPOINTS",elevationPoints);
        bundle.putString("STRPOINTS",strPoints);
        Intent intent=new Intent(this,ElevationChartActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // The transition override has to follow startActivity directly to apply to this
        // transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private void setNormalMapType(Dialog dialog,View view)
    {
        // 1 is stored for normal and 2 for satellite. The preference is written even when the map
        // is not ready yet, and the map itself is changed only once it exists.
        prefrence.setMapType(1);
        if(mMap!=null)
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        dialog.dismiss();
    }

    private void setSatelliteMapType(Dialog dialog,View view)
    {
        prefrence.setMapType(2);
        if(mMap!=null)
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        dialog.dismiss();
    }



    /**
     * Formats a latitude as the hemisphere text followed by degrees, minutes and seconds. For
     * example, -12.5 gives the south text with 12 degrees, 30 minutes and 0 seconds. The result
     * ends with a space, while the longitude version does not. It returns null instead of throwing
     * if formatting fails.
     */
    private String convertLatitudetoDegree(double latitude) {
        try {
            StringBuilder builder = new StringBuilder();

            if (latitude < 0) {
                builder.append(getResources().getString(R.string.south));
            } else {
                builder.append(getResources().getString(R.string.north));
            }

            // Location.convert throws IllegalArgumentException for NaN or for values above 180.
            // The absolute value is passed because the sign is already shown by the hemisphere
            // text.
            String[] latitudeDegrees = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS).split(":");

            builder.append(latitudeDegrees[0])
                    .append("\u00b0")
                    .append(latitudeDegrees[1])
                    .append("'")
                    .append(latitudeDegrees[2])
                    .append("\"")
                    .append(" ");


            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This is the longitude counterpart, using the west and east texts and adding no trailing
     * space.
     */
    private String convertlongitudeToDegree(double longitude) {
        try {
            StringBuilder builder = new StringBuilder();

            if (longitude < 0) {
                builder.append(getResources().getString(R.string.west));
            } else {
                builder.append(getResources().getString(R.string.east));
            }

            String[] latitudeDegrees = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS).split(":");

            builder.append(latitudeDegrees[0])
                    .append("\u00b0")
                    .append(latitudeDegrees[1])
                    .append("'")
                    .append(latitudeDegrees[2])
                    .append("\"");

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A selected coordinate marker takes priority. Otherwise the current measurement and its unit
     * are copied, but only while a shape mode is active (mapShape != 0). With neither, or with a
     * marker that has no tag, nothing is copied and no toast is shown.
     */
    private void copyContent() {
        if (markerlatitude != null) {
            final InfoWindowData data = (InfoWindowData) markerlatitude.getTag();
            if (data != null) {
                String strcontent =
                        data.getLatitude() + "\n" + data.getLongitude() + "\n" +
                                data.getDegreelatitude() + "\n" + data.getDegreelongitude();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", strcontent);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MainActivity.this, "Data copied successfully", Toast.LENGTH_SHORT).show();
            }
        }  else if (mapShape != 0) {
            String strcontent = txtDistance.getText().toString() + " " + txtDistanceType.getText().toString();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", strcontent);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(MainActivity.this, "Data copied successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders a view that is not attached to a window. The view gets layout params, is measured
     * and laid out against the screen size, then is drawn onto a new ARGB bitmap. context must be
     * an Activity or the cast fails. Bitmap.createBitmap throws if the measured width or height is
     * zero.
     */
    private Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Adds a draggable distance label for every segment of every stored line. The loop starts at
     * index 1 so that each label joins marker i-1 to marker i. All labels go into the
     * distMarkerList of the lineModel passed in, not into the list of the line they describe.
     */
    private void createViewBitmap(LineModel lineModel) {
        for (int j = 0; j < lineMarkerList.size(); j++) {
            for (int i = 0; i < lineMarkerList.get(j).getMarkerList().size(); i++) {

                if (i > 0) {

                    final ArrayList<LatLng> list = new ArrayList<>();

                    final double lat = lineMarkerList.get(j).getMarkerList().get(i - 1).getPosition().latitude;
                    final double lng = lineMarkerList.get(j).getMarkerList().get(i - 1).getPosition().longitude;

                    list.add(new LatLng(lat, lng));
                    list.add(new LatLng(lineMarkerList.get(j).getMarkerList().get(i).getPosition().latitude, lineMarkerList.get(j).getMarkerList().get(i).getPosition().longitude));

                    double llat = (lat + ((Marker) lineMarkerList.get(j).getMarkerList().get(i)).getPosition().latitude) / 2.0;
                    double llng = (lng + ((Marker) lineMarkerList.get(j).getMarkerList().get(i)).getPosition().longitude) / 2.0;

                    final LatLng newLatLng = new LatLng(llat, llng);

                    final String distance = Utils.getLineDistance(
                            list,
                            Integer.parseInt(prefrence.getMeasureTypeArea())
                    );
                    float newRotation = (float) SphericalUtil.computeHeading(list.get(0), list.get(1));

                    if (newRotation < 0) {
                        newRotation = newRotation + 90;
                    } else {
                        newRotation = newRotation - 90;
                    }

                    final Marker marker = mMap.addMarker(new MarkerOptions()
                            .position(newLatLng)
                            .flat(true)
                            .rotation(newRotation)
                            .anchor(0.5f, 0.5f)
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distance))));

                    if (distance.trim().length() > 0) {
                        marker.setTitle(distance);
                    } else {
                        marker.setTitle("");
                    }
                    lineModel.distMarkerList.add(marker);
                }

            }
        }
    }


}
