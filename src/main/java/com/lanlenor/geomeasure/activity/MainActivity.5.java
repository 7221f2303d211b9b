package com.lanlenor.geomeasure.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lanlenor.geomeasure.Ads.ShowAdmobAds;
import com.lanlenor.geomeasure.Model.AreaModel;
import com.lanlenor.geomeasure.Model.LineModel;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.SearchCityAdapter;
import com.lanlenor.geomeasure.bean.ElevationResults;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.GpsService;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.utilities.CompleteTaskListner;
import com.lanlenor.geomeasure.utilities.PrefHandler;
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
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.maps.android.SphericalUtil;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
        implements
        GoogleMap.OnMapClickListener,
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMarkerDragListener,
        CompleteTaskListner,
        ServiceCallbacks {

    LocationManager locationManager;
    private boolean isLocationCalled;
    private Button fabclear;
    private FloatingActionButton fab, fabClose, fabStop;
    private PrefManager prefrence = new PrefManager(this);
    /**
     * Static, like listRoute and mapShape, so it is shared by all instances and survives the
     * activity being recreated in the same process.
     */
    private static boolean recordingFlag = false;

    private GoogleMap mMap;
    /**
     * Values set here: 1 area, 3 distance, 4 route recording, 5 freehand area, 6 freehand
     * distance.
     */
    private static int mapShape = 0;
    public static final double latitude = 0.0;
    public static final double longitude = 0.0;

    private TextView txtDistance;
    private TextView txtDistanceType;
    private ArrayList<LatLng> listLine = new ArrayList<LatLng>();
    private GpsService myService;
    public static String mapCurrentShape;
    public static ArrayList<LatLng> listRoute = new ArrayList<LatLng>();
    SearchCityAdapter searchCityAdapter;
    ArrayList<String> searchCityNames;
    private LinearLayout adlayout;
    private Boolean isFabOpen;
    private Boolean isNewLine;
    SessionManager sessionManager;
    private final ArrayList<LineModel> lineMarkerList;
    private final ArrayList<AreaModel> areaMarkerListArea;

    /**
     * Adds one tapped point to an area shape, redraws its polygon and relabels the edges that
     * changed, then recomputes the total area. When isNewLine is set, the model's vertex and label
     * lists are emptied first, so this point becomes the shape's only vertex. Edge endpoints are
     * always read from areaMarkerListArea.get(0), so the labels match areaModel only when it is
     * that first entry.
     */
    private void drawNewArea(AreaModel areaModel, MarkerOptions markerOptions, double prev_Distance) {

        if (isNewLine) {

            areaModel.markerList.clear();
            areaModel.distMarkerList.clear();

            // The tag is the marker's own id and the title is its position text. Drag and click
            // handling can identify the marker from these.
            Marker marker = mMap.addMarker(markerOptions.draggable(true));
            marker.setTag(marker.getId());
            marker.setTitle(markerOptions.getPosition().toString());
            areaModel.markerList.add(marker);

        } else {

            // only add a vertex when it is far enough from the previous one
            if (prev_Distance > .007) {

                Marker marker = mMap.addMarker(markerOptions.draggable(true));
                marker.setTag(marker.getId());
                marker.setTitle(markerOptions.getPosition().toString());
                areaModel.markerList.add(marker);
            }

        }
        // The old polygon is removed before a new one is built from every vertex, so each model
        // keeps exactly one polygon on the map.
        if (areaModel.polygon != null)
            areaModel.polygon.remove();

        ArrayList<LatLng> list = new ArrayList<>();

        for (int j = 0; j < areaModel.markerList.size(); j++) {
            list.add(areaModel.markerList.get(j).getPosition());
        }

        // Two vertices already produce a polygon, which shows as a single stroked segment.
        if (areaModel.markerList.size() >= 2) {

            PolygonOptions rectOptions2 = new PolygonOptions()
                    .addAll(list)
                    .fillColor(getResources().getColor(R.color.gray_light))
                    .strokeColor(getResources().getColor(R.color.black_color)).strokeWidth(5);

            areaModel.polygon = mMap.addPolygon(rectOptions2);

        }


        // distMarkerList must already hold a label marker here, and from four vertices on at least
        // two, or get(size - 1) and get(size - 2) throw.
        if (areaModel.markerList.size() == 3) {


            ArrayList<LatLng> latlng = new ArrayList<LatLng>();

            double latFrom = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(0)).getPosition().latitude;
            double lngFrom = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(0)).getPosition().longitude;
            double latTo = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1)).getPosition().latitude;
            double lngTo = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1)).getPosition().longitude;

            double distance_slope = CalculationByDistance(new LatLng(latTo, lngTo), new LatLng(latFrom, lngFrom));

            latlng.add(new LatLng(latTo, lngTo));
            latlng.add(new LatLng(latFrom, lngFrom));

            // Plain average of the coordinates, not a geodesic midpoint: (10, 20) and (12, 24)
            // give (11, 22).
            LatLng position = new LatLng((latTo + latFrom) / 2, (lngTo + lngFrom) / 2);

            String str = Utils.getAreaLineDistance(latlng, Integer.parseInt(prefrence.getMeasureTypeArea()));
            double heading = SphericalUtil.computeHeading(latlng.get(0), latlng.get(1));
            // Heading is in [-180, 180]. Turning it by 90 degrees toward zero lays the label along
            // the edge: heading 30 gives -60, heading -120 gives -30.
            float r = (float) heading < 0 ? (float) heading + 90 : (float) heading - 90;
            Marker marker = areaModel.distMarkerList.get(areaModel.distMarkerList.size() - 1);
            marker.setPosition(position);
            marker.setRotation(r);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(str)));
            if (str.trim().length() > 0)
                marker.setTitle(str);
            else
                marker.setTitle("");
            areaModel.distMarkerList.set(areaModel.distMarkerList.size() - 1, marker);


        } else if (areaModel.markerList.size() > 3) {

            ArrayList<LatLng> latlng = new ArrayList<LatLng>();

            double latFrom = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(0)).getPosition().latitude;
            double lngFrom = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(0)).getPosition().longitude;
            double latTo = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1)).getPosition().latitude;
            double lngTo = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1)).getPosition().longitude;

            double distance_slope = CalculationByDistance(new LatLng(latTo, lngTo), new LatLng(latFrom, lngFrom));

            latlng.add(new LatLng(latTo, lngTo));
            latlng.add(new LatLng(latFrom, lngFrom));

            LatLng position = new LatLng((latTo + latFrom) / 2, (lngTo + lngFrom) / 2);

            String str = Utils.getAreaLineDistance(latlng, Integer.parseInt(prefrence.getMeasureTypeArea()));
            double heading = SphericalUtil.computeHeading(latlng.get(0), latlng.get(1));
            float r = (float) heading < 0 ? (float) heading + 90 : (float) heading - 90;
            Marker marker = areaModel.distMarkerList.get(areaModel.distMarkerList.size() - 1);
            marker.setPosition(position);
            marker.setRotation(r);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(str)));
            if (str.trim().length() > 0)
                marker.setTitle(str);
            else
                marker.setTitle("");
            areaModel.distMarkerList.set(areaModel.distMarkerList.size() - 1, marker);


            ArrayList<LatLng> latlng1 = new ArrayList<LatLng>();
            double latFrom2 = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1)).getPosition().latitude;
            double lngFrom2 = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1)).getPosition().longitude;
            double latTo2 = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 2)).getPosition().latitude;
            double lngTo2 = ((Marker) areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 2)).getPosition().longitude;

            double distance_slope2;
            distance_slope2 = CalculationByDistance(new LatLng(latTo2, lngTo2), new LatLng(latFrom2, lngFrom2));

            latlng1.add(new LatLng(latFrom2, lngFrom2));
            latlng1.add(new LatLng(latTo2, lngTo2));

            LatLng position2 = new LatLng((latFrom2 + latTo2) / 2, (lngFrom2 + lngTo2) / 2);

            String str2 = Utils.getAreaLineDistance(latlng1, Integer.parseInt(prefrence.getMeasureTypeArea()));
            double heading1 = SphericalUtil.computeHeading(latlng.get(0), latlng.get(1));
            float r2 = (float) heading1 < 0 ? (float) heading1 + 90 : (float) heading1 - 90;
            Marker marker1 = areaModel.distMarkerList.get(areaModel.distMarkerList.size() - 2);
            marker1.setPosition(position2);
            marker1.setRotation(r2);

            marker1.setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(str2)));
            if (str2.trim().length() > 0)
                marker1.setTitle(str2);
            else
                marker1.setTitle("");

            areaModel.distMarkerList.set(areaModel.distMarkerList.size() - 2, marker1);

        }


        // The area covers the vertices of every area model, not just the one that was edited.
        ArrayList<LatLng> latlngLine = new ArrayList<LatLng>();
        for (int z = 0; z < areaMarkerListArea.size(); z++) {
            for (int j = 0; j < areaMarkerListArea.get(z).markerList.size(); j++) {
                latlngLine.add(areaMarkerListArea.get(z).markerList.get(j).getPosition());
            }
        }

        // Integer.parseInt throws NumberFormatException on an empty value, so the area is only
        // recalculated once a measure type is stored.
        if (prefrence.getMeasureTypeArea().length() > 0) {
            setCalculation(Utils.measureArea(this, latlngLine, Integer.parseInt(prefrence.getMeasureTypeArea())));
        }
    }

    private void drawaslines(ArrayList<LatLng> list, Marker mdl) {

        LatLng latLng1 = (LatLng) mdl.getTag();
        LatLng latLng2 = mdl.getPosition();
        double lat = latLng2.latitude;
        double lng = latLng2.longitude;

    }

    private void chooseTerrainMapType(Dialog dialog, View v) {

        prefrence.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        if (mMap != null)
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        dialog.dismiss();
    }

    /**
     * Case-insensitive substring match. Empty text matches every name, because contains("") is
     * always true.
     */
    private void filter(String text) {
        ArrayList<String> filterdNames = new ArrayList<>();

        for (String s : searchCityNames) {
            if (s.toLowerCase().contains(text.toLowerCase())) {
                filterdNames.add(s);
            }
        }

        searchCityAdapter.filterList(filterdNames);
    }

    /**
     * The dialog can't be cancelled with back or an outside tap. Only its OK button closes it.
     */
    private void freehandDialog() {

        Dialog dialog1 = new Dialog(this);
        Window window = dialog1.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog1.setCancelable(false);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.free_hand_dialog);

        final Button okay_btn = (Button) dialog1.findViewById(R.id.btn_okay);

        okay_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog1.setCancelable(false);
        dialog1.show();

    }

    /**
     * The token arrives asynchronously. onRegistrationTokenTask runs after this method has
     * returned.
     */
    private void getFirebaseToken() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> onRegistrationTokenTask(task));


    }


    private void chooseSatelliteMapType(Dialog dialog, View v) {
        prefrence.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        if (mMap != null)
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        dialog.dismiss();

    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Only the GPS provider counts. Network-based location alone returns false.
     */
    private Boolean isLocationEnabled() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * getActiveNetworkInfo returns null when there is no default network. The null check covers
     * that case.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Starts a tap-driven area or distance shape. lineMarkerList is cleared and isNewLine is set,
     * so the next tap begins a fresh shape. If a NullPointerException is caught, dismiss() is
     * never reached and the dialog stays open.
     */
    private void startShapeMeasurement(String type, String distanceinNumericarea, String distanceinNumericDistance, Dialog dialog, View v) {

        fab.hide();
        isFabOpen = false;
        isLocationCalled = false;
        isNewLine = true;
        lineMarkerList.clear();
        mapCurrentShape = type;

        prefrence.setMapCurrentShape(type);
        txtDistanceType.setText(type);

        try {

            if (type.equals(getResources().getString(R.string.area))) {
                mapShape = 1;
                prefrence.setMapShape(1);
                txtDistance.setText(distanceinNumericarea);
            } else {
                mapShape = 3;
                prefrence.setMapShape(3);
                txtDistance.setText(distanceinNumericDistance);
            }
            if (mMap != null) {
                mMap.clear();
            }
            fabClose.show();
            dialog.dismiss();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike startShapeMeasurement, this neither clears lineMarkerList nor sets isNewLine. mMap is
     * used without a null check, so a null map ends in the catch with the dialog still open.
     */
    private void startFreehandMeasurement(String type, String distanceinNumericarea, String distanceinNumericDistance, Dialog dialog, View v) {


        fab.hide();
        freehandDialog();

        isFabOpen = false;
        isLocationCalled = false;
        mapCurrentShape = type;

        prefrence.setMapCurrentShape(type);
        txtDistanceType.setText(type);

        try {

            if (type.equals(getResources().getString(R.string.area))) {
                mapShape = 5;
                prefrence.setMapShape(5);
                txtDistance.setText(distanceinNumericarea);
            } else {
                mapShape = 6;
                prefrence.setMapShape(6);
                txtDistance.setText(distanceinNumericDistance);
            }
            mMap.clear();
            fabClose.show();
            fabclear.setVisibility(View.VISIBLE);
            dialog.dismiss();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects every point of every line and opens the elevation chart. Only latitude and
     * longitude are set on each Location, so altitude and accuracy are whatever a fresh Location
     * reports.
     */
    private void lineElevation() {

        ArrayList<ElevationResults> results2 = new ArrayList<ElevationResults>();
        ArrayList<Integer> listElevation = new ArrayList<>();
        for (int z = 0; z < lineMarkerList.size(); z++) {
            for (int j = 0; j < lineMarkerList.get(z).markerList.size(); j++) {

                Double latitude = lineMarkerList.get(z).markerList.get(j).getPosition().latitude;
                Double longitude = lineMarkerList.get(z).markerList.get(j).getPosition().longitude;

                String provider = latitude + ":" + longitude;
                Location location = new Location(provider);
                location.setLatitude(latitude);
                location.setLongitude(longitude);

                ElevationResults results = new ElevationResults();
                results.setElevation(location.getAltitude());
                results.setResolution(location.getAccuracy());
                // listLine is a field and is not cleared here, so points from earlier calls stay
                // in front of this call's points.
                listLine.add(new LatLng(latitude, longitude));
                results2.add(results);
                listElevation.add((int) location.getAltitude());

            }
        }

        // Format is "lat lng" pairs joined by commas: (1.5, 2.0) and (3.0, 4.0) give "1.5 2.0,3.0
        // 4.0". An empty list gives "".
        String strCords = "";
        if (listLine.size() == 1) {
            strCords = String.valueOf(listLine.get(0).latitude) + " " + String.valueOf(listLine.get(0).longitude);

        } else {
            for (int i = 0; i < listLine.size(); i++) {
                if (i == listLine.size() - 1) {
                    strCords = strCords + String.valueOf(listLine.get(i).latitude) + " " + String.valueOf(listLine.get(i).longitude);
                } else {
                    strCords = strCords + String.valueOf(listLine.get(i).latitude) + " " + String.valueOf(listLine.get(i).longitude) + ",";
                }
            }
        }
        // The receiving activity must read these same keys.
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("ELEVATIONPOINTS", listElevation);
        bundle.putString("STRPOINTS", strCords);

        Intent intent = new Intent(MainActivity.this, ElevationChartActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * listRoute is emptied before startRecording, so a new recording never carries points from an
     * earlier one.
     */
    private void startRouteRecording(String type, Dialog dialog, View v) {

        mapShape = 4;
        prefrence.setMapShape(4);
        fab.hide();
        isFabOpen = false;
        isLocationCalled = false;

        mapCurrentShape = type;

        prefrence.setMapCurrentShape(type);
        txtDistanceType.setText(type);
        fabStop.setVisibility(View.VISIBLE);
        recordingFlag = true;
        listRoute.clear();
        startRecording();

        dialog.dismiss();
    }

    private void toggleFabAndDismiss(Dialog dialog, View v) {
        animateFAB();
        isLocationCalled = false;
        dialog.dismiss();
    }

    /**
     * The result comes back with request code 99. From Android 13 on, READ_MEDIA_IMAGES is
     * requested in place of the external storage permissions.
     */
    private void requestLocationPermissions(Dialog dialog, View v) {
        dialog.dismiss();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions
                    (MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_MEDIA_IMAGES

                    }, 99);
        } else {
            ActivityCompat.requestPermissions
                    (MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE

                    }, 99);
        }
    }

    /**
     * myService must already be set, or this throws NullPointerException.
     */
    private void registerMySerice() {

        myService.setCallbacks(this);
    }

    /**
     * Clears the whole map, re-adds a marker for every stored line point and redraws the
     * polylines. Each new marker's tag and title are copied onto the stored marker.
     */
    private void removeLine() {

        if (mMap != null)
            mMap.clear();


        for (int z = 0; z < lineMarkerList.size(); z++) {
            for (int j = 0; j < lineMarkerList.get(z).markerList.size(); j++) {
                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(lineMarkerList.get(z).markerList.get(j).getPosition())
                        .zIndex(50);
                markerOptions.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_marker));
                markerOptions.title(lineMarkerList.get(z).markerList.get(j).getPosition().toString());


                int index = lineMarkerList.size() - 1;

                if (index >= 0) {
                    if (lineMarkerList.get(index).getMarkerList().size() > 0) {
                        double latFrom = ((Marker) lineMarkerList.get(index).getMarkerList().get(lineMarkerList.get(index).getMarkerList().size() - 1)).getPosition().latitude;
                        double lngFrom = ((Marker) lineMarkerList.get(index).getMarkerList().get(lineMarkerList.get(index).getMarkerList().size() - 1)).getPosition().longitude;
                        double latTo = lineMarkerList.get(z).markerList.get(j).getPosition().latitude;
                        double lngTo = lineMarkerList.get(z).markerList.get(j).getPosition().longitude;

                        double distance = CalculationByDistance(new LatLng(latFrom, lngFrom), new LatLng(latTo, lngTo));
                        ArrayList<LatLng> latlng = new ArrayList<LatLng>();
                        for (int i = 0; i < lineMarkerList.get(z).markerList.size(); i++) {

                            latlng.add(lineMarkerList.get(z).markerList.get(i).getPosition());

                        }
                        // Runs once per point, so the value shown is the one computed for the last
                        // point of the last line.
                        String str = Utils.getLineDistance(latlng, Integer.parseInt(prefrence.getMeasureTypeArea()));
                        setCalculation(str);
                    }
                }
                Marker marker = mMap.addMarker(markerOptions.draggable(true));
                marker.setTag(marker.getId());
                marker.setTitle(markerOptions.getPosition().toString());
                lineMarkerList.get(z).markerList.get(j).setTag(marker.getTag());
                lineMarkerList.get(z).markerList.get(j).setTitle(marker.getTitle());

            }
        }

        // latlngLine is not reset between models, so each polyline also includes the points of the
        // models before it.
        ArrayList<LatLng> latlngLine = new ArrayList<LatLng>();
        for (int z = 0; z < lineMarkerList.size(); z++) {
            for (int j = 0; j < lineMarkerList.get(z).markerList.size(); j++) {
                latlngLine.add(lineMarkerList.get(z).markerList.get(j).getPosition());
            }
            // A model with fewer than two points gets no polyline.
            if (lineMarkerList.get(z).markerList.size() >= 2) {


                PolylineOptions polylineOptions = new PolylineOptions()
                        .addAll(latlngLine)
                        .color(getResources().getColor(R.color.black))
                        .zIndex(50)
                        .width(5);
                mMap.addPolyline(polylineOptions);

            }
        }

    }

    /**
     * A new PrefManager is built on this activity before the token is saved.
     */
    private void sendRegistrationToServer(String token) {
        prefrence = new PrefManager(MainActivity.this);
        prefrence.setFCMDeviceToken(token);
    }

    /**
     * All four ad keys are stored through PrefHandler before the banner is loaded into adlayout,
     * so adlayout must already be set.
     */
    private void setAdKeys() {
        String bannerAdKey, interstitialAdKey, nativeAdKey, rewardedAdKey;

        bannerAdKey = getResources().getString(R.string.banner_admob);
        interstitialAdKey = getResources().getString(R.string.interstitial_admob);
        nativeAdKey = getResources().getString(R.string.native_advanced);
        rewardedAdKey = getResources().getString(R.string.rewarded_ads);

        PrefHandler prefHandler = new PrefHandler(getApplicationContext());
        prefHandler.setBannerAds(bannerAdKey);
        prefHandler.setInterstialAds(interstitialAdKey);
        prefHandler.setNativeAds(nativeAdKey);
        prefHandler.setVideoAds(rewardedAdKey);

        ShowAdmobAds.loadBannerAdmob(MainActivity.this, adlayout);
    }


}
