package com.lanlenor.geomeasure.activity;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lanlenor.geomeasure.Ads.ShowAdmobAds;
import com.lanlenor.geomeasure.Model.AreaModel;
import com.lanlenor.geomeasure.Model.LineModel;
import com.lanlenor.geomeasure.Model.SearchCity;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.CustomInfoWindowGoogleMapAdapter;
import com.lanlenor.geomeasure.bean.InfoWindowData;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.utilities.AsyncVolleyRequest;
import com.lanlenor.geomeasure.utilities.CompleteTaskListner;
import com.lanlenor.geomeasure.utilities.Constant;
import com.lanlenor.geomeasure.utilities.SessionManager;
import com.lanlenor.geomeasure.utilities.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
        GoogleMap.OnMapClickListener, NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, CompleteTaskListner, ServiceCallbacks {
    /**
     * Always 0.0. Locals of the same name in onMapClick and onMarkerClick hide these inside those
     * methods.
     */
    public static final double latitude = 0.0, longitude = 0.0;
    private Toolbar toolbar;
    private LinearLayout adlayout;
    private GoogleMap mMap;
    private final ArrayList<LatLng> listArea = new ArrayList<>();
    private ArrayList<LatLng> listLine = new ArrayList<>();
    private Marker markerlatitude;
    private TextView tvAccuracy;
    private double currentLatitude = 0.0d;
    private double currentLongitude = 0.0d;
    private InfoWindowData info = new InfoWindowData();
    private final List<Pair<String, String>> params = new ArrayList<>();
    private boolean checkdrawarea, checkdrawLine;
    private boolean isLocationCalled;
    /**
     * Static, so the chosen map type is kept across activity instances. Only 1 to 4 are mapped in
     * onMapReady; any other value leaves the map's default type.
     */
    private static int mapType;
    /**
     * Tap mode. 1 adds area points and 3 adds line points, one per tap. 5 (area) and 6 (line) use
     * a draggable pen or eraser marker. 0 drops a single info pin.
     */
    private static int mapShape = 0;
    private boolean isEraseTools;
    private ArrayList<LatLng> points;
    private boolean isPenAdded, isEraseAdded;
    public NavigationView navigationView;

    private boolean isFirstTime;
    private boolean poiManual;
    SessionManager sessionManager;
    ArrayList<SearchCity> searchCities;
    ArrayList<String> searchCityNames;
    private PrefManager prefrence = new PrefManager(this);

    /**
     * One entry per line whose markers can be dragged. onMarkerDragStart finds the dragged marker
     * here by id.
     */
    private final ArrayList<LineModel> lineMarkerList = new ArrayList<>();
    private final ArrayList<AreaModel> areaMarkerListArea = new ArrayList<>();
    private Boolean isLineMarkerDrag, isAreaMarkerDrag;
    /**
     * Set in onMarkerDragStart to the matched list entry and marker position. onMarkerDragEnd
     * resets the line pair to -1 to mean no drag.
     */
    private int lineListIndex, lineMarkerIndex, areaListIndex, areaMarkerIndex;

    /**
     * Order matters: the map SDK is initialised before the fragment asks for its map. Camera and
     * listeners are only set up once onMapReady runs.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setContentView(R.layout.activity_main);


        } catch (Exception e) {
            e.printStackTrace();
        }
        MapsInitializer.initialize(getApplicationContext());

        getFirebaseToken();
        searchCities = new ArrayList<>();
        searchCityNames = new ArrayList<>();
        points = new ArrayList<>();
        isFirstTime = true;

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        toolbar = findViewById(R.id.toolbar);
        adlayout = findViewById(R.id.adlayout);

        sessionManager = new SessionManager(MainActivity.this);

        // Runtime permission requests exist only from API 23. Older versions grant location at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        }
        if (!isLocationEnabled()) {
            locationEnableDialog();
        }
        if (!PrefManager.isDontShowDialog()) {
            miNoRestrictionDialog();
        }
        enableAutoStart();
        checkPowerSaver();
        setAdKeys();

        setSupportActionBar(toolbar);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        mapShape = 0;
        navigationView.getMenu();

        initUI();

        new AsyncVolleyRequest(getResources().getString(R.string.please_wait), this, params, this, 3, 0, false).execute(Utils.ApiKeyUrl);

        // Asynchronous. mMap stays null until onMapReady, so earlier callbacks must tolerate a
        // null map.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        // Stops recording so it does not outlive the activity.
        stopRecording();
    }

    public void onLocationChanged(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();

        // An accuracy of 0.0 means the fix reports none, so the label is left as it was.
        if (location.getAccuracy() != 0.0f) {
            tvAccuracy.setText(("Accuracy: " + location.getAccuracy() + " meters"));
            // Fixes worse than 100 m hide the label instead of showing a misleading value.
            if (location.getAccuracy() > 100.0f) {
                tvAccuracy.setVisibility(View.GONE);
            } else {
                tvAccuracy.setVisibility(View.VISIBLE);
            }
        }
        // Centres the camera once, and only after location updates were requested. isFirstTime is
        // cleared only after a successful animateCamera. If mMap is still null the
        // NullPointerException is caught, the flag stays true and the next fix retries.
        if (isFirstTime && isLocationCalled) {
            try {
                CameraPosition build;
                // Saved session coordinates win over the live fix and use a wider zoom (15).
                // Without them the live fix is used at street-level zoom 19.
                if (!sessionManager.getLatitude().isEmpty() && !sessionManager.getlongitude().isEmpty()) {
                    currentLatitude = Double.parseDouble(sessionManager.getLatitude());
                    currentLongitude = Double.parseDouble(sessionManager.getlongitude());
                    build = new CameraPosition.Builder().target(new LatLng(currentLatitude, currentLongitude)).zoom(15).build();
                } else {
                    build = new CameraPosition.Builder().target(new LatLng(currentLatitude, currentLongitude)).zoom(19).build();
                }
                CameraUpdate newCameraPosition = CameraUpdateFactory.newCameraPosition(build);
                mMap.animateCamera(newCameraPosition);
                isFirstTime = false;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Taps only place or start things. In modes 5 and 6 the drawing itself happens while the
     * placed marker is dragged.
     */
    public void onMapClick(@NonNull LatLng latLng) {
        if (mapShape == 1) {
            addArea(latLng);
        } else if (mapShape == 3) {
            addLine(latLng);
        } else if (mapShape == 6) {
            try {
                if (!isEraseTools) {
                    // At most one pen marker per session; isPenAdded blocks duplicates.
                    if (!isPenAdded) {
                        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pen))
                                .draggable(true));
                        isPenAdded = true;
                    }
                } else if (checkdrawLine && !isEraseAdded) {
                    mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_clear))
                            .draggable(true));
                    isEraseAdded = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mapShape == 5) {
            try {
                if (!isEraseTools) {
                    if (!isPenAdded) {
                        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pen))
                                .draggable(true));
                        isPenAdded = true;
                    }

                } else if (checkdrawarea && !isEraseAdded) {
                    mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_clear))
                            .draggable(true));
                    isEraseAdded = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (mapShape == 0) {

            // poiManual is one-shot: consumed by the next tap. Without it the tap opens the
            // measure dialog instead.
            if (poiManual) {
                poiManual = false;

                if (mMap != null) {
                    // Removes every shape and marker, so a manual pin always replaces everything
                    // on the map.
                    mMap.clear();
                }

                double latitude = latLng.latitude;
                double longitude = latLng.longitude;

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                markerOptions.draggable(false);

                String degreeLatitude = convertLatitudetoDegree(latitude);
                String degreeLongitude = convertlongitudeToDegree(longitude);

                info = new InfoWindowData();
                info.setLatitude(getString(R.string.latitude) + " : " + latitude);
                info.setLongitude(getString(R.string.longitude) + " : " + longitude);
                info.setDegreelatitude(getString(R.string.degreelatitude) + " : " + degreeLatitude);
                info.setDegreelongitude(getString(R.string.degreelongitude) + " : " + degreeLongitude);

                // The info-window marker is tagged with InfoWindowData. The other two markers from
                // the same options carry the LatLng. onMarkerDragEnd casts tags to LatLng, so only
                // LatLng-tagged markers fit that path.
                CustomInfoWindowGoogleMapAdapter customInfoWindow = new CustomInfoWindowGoogleMapAdapter(MainActivity.this);
                mMap.setInfoWindowAdapter(customInfoWindow);

                Marker m = mMap.addMarker(markerOptions);

                m.setTag(latLng);
                try {
                    markerlatitude = mMap.addMarker(markerOptions);
                    markerlatitude.setTag(info);
                    markerlatitude.showInfoWindow();
                    markerlatitude.setPosition(latLng);

                    CameraUpdate cameraPosition = CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(mMap.getCameraPosition().zoom).build());
                    mMap.animateCamera(cameraPosition);

                    mMap.addMarker(markerOptions).setTag(latLng);
                } catch (NullPointerException e3) {
                    e3.printStackTrace();
                }
            } else {

                dialogGeoMeasure();

            }
        }
    }

    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        this.mMap.setOnMarkerClickListener(this);
        this.mMap.setOnMarkerDragListener(this);
        this.mMap.setOnMapClickListener(this);
        // mapType 0 (the static default) falls through to default and keeps the map's own type.
        switch (mapType) {
            case 1:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 2:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 3:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case 4:
                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            default:
                break;
        }
        // The location layer needs both fine and coarse permission granted. If either is missing,
        // no API client is built and no blue dot is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
                // Hides the built-in button; centring is done by onLocationChanged instead.
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        } else {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    /**
     * Returning true consumes the click, so the map does not move the camera or open an info
     * window itself. That is why the pin's info window is shown explicitly in mode 0.
     */
    public boolean onMarkerClick(@NonNull final Marker marker) {
        final double latitude = marker.getPosition().latitude;
        final double longitude = marker.getPosition().longitude;
        try {
            if (mapShape == 0) {
                if (markerlatitude != null) {
                    markerlatitude.showInfoWindow();
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Remove Pin");
            builder.setMessage("Are you sure you wan't to delete this pin");
            // The position captured at click time is passed on, not re-read when OK is pressed.
            builder.setPositiveButton(R.string.ok, (dialog, which) -> removeMarker(latitude, longitude, marker, dialog, which));
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void onMarkerDrag(Marker marker) {
        final LatLng position = marker.getPosition();
        final double latitude = position.latitude;
        final double longitude = position.longitude;
        if (isLineMarkerDrag)
            dragLine(marker);
        if (isAreaMarkerDrag)
            dragArea(marker);

        if (mapShape == 6) {
            if (isEraseTools) {
                // Once the line is empty, another eraser may be placed by tapping.
                if (listLine.size() == 0) {
                    isEraseAdded = false;
                }
                // Match radius in degrees. Above zoom 16 it is 0.00005 (about 5.5 m of latitude,
                // at roughly 111 km per degree). Otherwise it is 0.005 (about 555 m), so the
                // eraser stays usable when zoomed out.
                float tolerance = (mMap.getCameraPosition().zoom > 16) ? 0.00005f : 0.005f;

                // Removes at most one point per drag event, the first within tolerance. The last
                // remaining point is never removed.
                for (int i = 0; i < listLine.size(); i++) {
                    if ((Math.abs(listLine.get(i).latitude - latitude) < tolerance)
                            && (Math.abs(listLine.get(i).longitude - longitude) < tolerance)) {
                        if (listLine.size() > 1) {
                            listLine.remove(i);
                        }
                        break;
                    }
                }
                getTextImg(marker, latitude, longitude, false);
            } else {
                // Each drag event appends the position and adds a new polyline with the whole
                // list. Earlier polylines stay on the map underneath it.
                checkdrawLine = true;
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(Color.BLACK);
                polylineOptions.width(10);
                listLine.add(position);
                polylineOptions.addAll(listLine);
                mMap.addPolyline(polylineOptions);
                getTextImg(marker, latitude, longitude, false);
            }

        }

        if (mapShape == 5) {
            if (isEraseTools) {
                if (listArea.size() == 0) {
                    isEraseAdded = false;
                }

                float tolerance = (mMap.getCameraPosition().zoom > 16) ? 0.00005f : 0.005f;

                for (int i = 0; i < listArea.size(); i++) {
                    if ((Math.abs(listArea.get(i).latitude - latitude) < tolerance)
                            && (Math.abs(listArea.get(i).longitude - longitude) < tolerance)) {
                        if (listArea.size() > 1) {
                            listArea.remove(i);
                        }
                        break;
                    }
                }

                getTextImg(marker, latitude, longitude, false);
            } else {
                checkdrawarea = true;
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(Color.BLACK);
                polylineOptions.width(10);
                listArea.add(position);
                polylineOptions.addAll(listArea);
                mMap.addPolyline(polylineOptions);
                // The final true marks area mode for getTextImg; the line and erase paths pass
                // false.
                getTextImg(marker, latitude, longitude, true);
            }
        }
    }

    /**
     * Matches the dragged marker by id against every stored line and area marker. If several
     * match, the last one wins. Nothing here clears the flags when there is no match.
     */
    public void onMarkerDragStart(Marker marker) {
        if (lineMarkerList.size() > 0) {
            for (int j = 0; j < lineMarkerList.size(); j++) {
                for (int v = 0; v < lineMarkerList.get(j).getMarkerList().size(); v++) {
                    if (lineMarkerList.get(j).getMarkerList().get(v).getId() != null && marker.getId() != null) {
                        if (lineMarkerList.get(j).getMarkerList().get(v).getId().equals(marker.getId())) {
                            isLineMarkerDrag = true;
                            lineListIndex = j;
                            lineMarkerIndex = v;
                        }
                    }
                }
            }
        }

        if (areaMarkerListArea.size() > 0) {
            for (int j = 0; j < areaMarkerListArea.size(); j++) {
                for (int v = 0; v < areaMarkerListArea.get(j).getMarkerList().size(); v++) {
                    if (areaMarkerListArea.get(j).getMarkerList().get(v).getId() != null && marker.getId() != null) {
                        if (areaMarkerListArea.get(j).getMarkerList().get(v).getId().equals(marker.getId())) {
                            isAreaMarkerDrag = true;
                            areaListIndex = j;
                            areaMarkerIndex = v;
                        }
                    }
                }
            }
        }
    }

    public void onMarkerDragEnd(Marker marker) {
        try {
            // The tag must be a LatLng. A marker tagged otherwise throws ClassCastException, which
            // the catch below swallows.
            LatLng options = (LatLng) marker.getTag();

            if (isLineMarkerDrag) {
                isLineMarkerDrag = false;
                lineListIndex = -1;
                lineMarkerIndex = -1;
            }

            if (mapShape == 1) {
                for (int i = 0; i < listArea.size(); i++) {
                    // Reference comparison: only the exact LatLng instance used as the tag matches
                    // a list entry, not an equal position.
                    if (listArea.get(i) == options) {
                        listArea.set(i, marker.getPosition());
                        marker.setTag(marker.getPosition());
                    }
                }
                // Uses the pre-drag position from the tag, not the marker's new one.
                getTextImg(marker, options.latitude, options.longitude, false);
                drawArea(listArea, "Add");
            } else if (mapShape == 3) {

            } else if (mapShape == 5) {
                for (int i = 0; i < listArea.size(); i++) {
                    if (listArea.get(i) == options) {
                        listArea.set(i, marker.getPosition());
                        marker.setTag(marker.getPosition());
                    }
                }
                drawArea1(listArea, "Add");
                getTextImg(marker, options.latitude, options.longitude, false);

            } else if (mapShape == 6) {
                // After erasing, the line is redrawn from the trimmed point list.
                if (isEraseTools)
                    drawLines1(listLine, "Add");

                // Distance is recalculated only when a distance unit is stored. The stored value
                // must parse as an int.
                if (prefrence.getMeasureTypeDistance().length() > 0) {
                    setCalculation(Utils.getLineDistance(listLine, Integer.parseInt(prefrence.getMeasureTypeDistance())));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        try {
            Intent intent;
            Bundle bundle;
            switch (menuItem.getItemId()) {

                case R.id.menu_import_kml: {

                    ShowAdmobAds.loadInterstitialAds(MainActivity.this);
                    startActivity(new Intent(MainActivity.this, ImportKMLActivity.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    break;
                }
                case R.id.menu_saved_measure: {

                    // AD_COUNT cycles 1, 2, 3, and the interstitial loads only on 1. Opens number
                    // 1, 4 and 7 show an ad, the others do not.
                    if (Constant.AD_COUNT == 3) {
                        Constant.AD_COUNT = 0;
                    }
                    Constant.AD_COUNT++;

                    if (Constant.AD_COUNT == 1) {
                        ShowAdmobAds.loadInterstitialAds(MainActivity.this);
                    }

                    startActivity(new Intent(MainActivity.this, SavedMeasureActivity.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    break;
                }
                case R.id.menu_settings:

                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    break;
                case R.id.ic_rateme:

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                    break;
                case R.id.menu_share:

                    Utils.openShareDialog(this);

                    break;
                case R.id.menu_blog:
                    ShowAdmobAds.loadInterstitialAds(MainActivity.this);

                    bundle = new Bundle();
                    bundle.putString("WEBSITEURL", getResources().getString(R.string.url_blog));
                    bundle.putString("TITLE", getResources().getString(R.string.blog));
                    intent = new Intent(MainActivity.this, WebviewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    break;
                case R.id.menu_feedback:
                    ShowAdmobAds.loadInterstitialAds(MainActivity.this);

                    bundle = new Bundle();
                    bundle.putString("WEBSITEURL", getResources().getString(R.string.url_feedback));
                    bundle.putString("TITLE", getResources().getString(R.string.feedback));
                    intent = new Intent(MainActivity.this, WebviewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    break;
                case R.id.menu_help:

                    bundle = new Bundle();
                    bundle.putString("WEBSITEURL", getResources().getString(R.string.url_help));
                    bundle.putString("TITLE", getResources().getString(R.string.help));
                    intent = new Intent(MainActivity.this, WebviewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    break;
                default:
                    break;
            }
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
            // The drawer closes for every item. Returning false leaves the item unhighlighted.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
