/*
 * Replays a saved measurement on a Google map and lets the user keep measuring from it. onCreate
 * parses the PLAYPOINTS extra, a comma-separated list of "latitude longitude" pairs, into
 * areaPoints and listLine. Once the map is ready, onMapReady draws them as a polygon or a polyline
 * according to PLAYISDISTANCE and fills the value and unit labels. The static mapShape then steers
 * map clicks, marker drags, deletes and saving, and the floating-button menu and its dialogs
 * switch it between manual, freehand, GPS and point-of-interest modes. GPS mode starts and stops
 * the bound GpsService, whose route points come back as local broadcasts with action "GPS", and
 * saving writes points back through DatabaseHelper in the same string form that onCreate parses.
 * Drawing needs mMap from onMapReady, and recording needs the service binding made in onStart.
 */
package com.lanlenor.geomeasure.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.CustomInfoWindowGoogleMapAdapter;
import com.lanlenor.geomeasure.adapter.DialogMeasureTypeAdapter;
import com.lanlenor.geomeasure.bean.GroupBean;
import com.lanlenor.geomeasure.bean.InfoWindowData;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.GpsService;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.utilities.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the map-ready callback, the location client's connection and update listener, the
 * GpsService callback target and the marker drag and click listener, so all of these events land
 * on this one object and its shared fields.
 */
public class PlayActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ServiceCallbacks, GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener {
    /**
     * Request code passed to requestPermissions in checkLocationPermission and matched in
     * onRequestPermissionsResult; a result with any other code falls through that switch
     * untouched.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Static, so it is shared by every instance of this screen and outlives it. It is set by
     * selectGpsMode or a running broadcast and cleared by stopRecording, and onSaveMeasureClick
     * saves listRoute only while it is false.
     */
    private static boolean recordingFlag = false;
    /**
     * Static mode selector read by map clicks, marker drags, deletes, getTextImg and saveData.
     * onCreate sets it from the "mapshape" extra; selectManualMode sets 1 for area or 3 for
     * distance, selectFreehandMode 5 or 6, GPS mode and running broadcasts set 4, and clearScreen,
     * dialogClear and onFabPoiClick reset it to 0.
     */
    private static int mapShape = 0;
    /**
     * Shared label of the current shape. initUI loads it from PrefManager and the mode selectors
     * overwrite it, and the one-argument setCalculation reads it to choose between the "Area" and
     * "Distance" prefixes; onSaveMeasureClick reads the stored preference instead of this field.
     */
    public static String mapCurrentShape = "";
    /**
     * Map type preference. onMapReady maps 1 to normal, 2 to satellite, 3 to hybrid and 4 to
     * terrain, and any other value leaves the map at its default type.
     */
    static int mapType;
    /**
     * Built during field initialisation with the activity itself, before onCreate runs; this
     * screen uses it for the current shape, the chosen units and the map type.
     */
    PrefManager prefManager = new PrefManager(this);
    /**
     * Vertices of the area polygon, in drawing order. onCreate fills it with the replayed points,
     * clicks in mode 1 and drags in mode 5 append, drags in mode 1 replace entries in place,
     * drawArea with "Remove" swaps in the surviving points, and clearScreen empties it.
     */
    ArrayList<LatLng> areaPoints = new ArrayList<>();
    private ImageView img_MapHome;
    /**
     * Last device position from onLocationChanged, used by moveToCurrentLocation. Both stay 0
     * until the first fix arrives, so an earlier tap on the home button centres the map at 0,0.
     */
    double currentLatitude = 0;
    double currentLongitude = 0;
    private GoogleMap mMap;
    /**
     * Scratch values for the parse loop in onCreate; after the loop they hold the last replayed
     * point.
     */
    double initialLatitude;
    double initialLongitude;
    /**
     * Marker position captured in onMarkerDragStart; it is only handed on to getTextImg for the
     * coordinate label.
     */
    private double onstartlat;
    private double onstartlng;
    /**
     * fabopen toggles the mode menu, fabClose is shown once a manual or freehand mode starts and
     * hidden by clearScreen, and fabStop is visible only between the start of GPS recording and
     * stopRecording.
     */
    private FloatingActionButton fabopen, fabClose, fabStop;
    private TextView txtDistance, txtDistanceType;
    private RelativeLayout layoutDistance, layoutCopy, layoutSave, layoutClear;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private LinearLayout fabLayoutArea;
    private LinearLayout fabLayoutDistannce, fablayoutpoi;
    private Animation rotate_backward;
    private Animation rotate_forward;
    private Animation fab_open;
    private Animation fab_close;
    private Button fabclear;
    /**
     * Raw extras from the launching intent: playPoints is the comma-separated "lat lng" list, and
     * playIsDistance is "0" for an area or "1" for a distance, which also picks the unit list in
     * dialogMeasureType.
     */
    String playPoints = "";
    String playIsDistance = "";
    private Polygon areaPolygone;
    private ArrayList<LatLng> point_s;
    /**
     * Points of the distance polyline. onCreate fills it with the replayed points, clicks in mode
     * 3 append, drags in mode 6 append or erase, drawLines with "Remove" rebuilds it, and
     * clearScreen empties it.
     */
    private ArrayList<LatLng> listLine = new ArrayList<>();
    private DatabaseHelper dbHelper = new DatabaseHelper(this);
    /**
     * Backing list for the group spinner in dialogGroup; getAllGroupName clears it and refills it
     * with the groups whose type matches the stored shape.
     */
    private ArrayList<String> arrGroupName = new ArrayList<>();
    /**
     * Set by drawFreehandArea and cleared by clearScreen. While it is true, clicks in freehand
     * modes 5 and 6 add a marker only when isEraseTools is also set; while it is false, every such
     * click adds a plain draggable marker.
     */
    private boolean checkdrawarea = false;
    /**
     * Whether the three mode rows are expanded. animateFAB reads it to pick opening or closing and
     * then flips it, so code that sets it directly changes what the next animateFAB call does.
     */
    private Boolean isFabOpen = false;
    private boolean isLocationCalled = true;
    private boolean isEraseTools = false;
    private boolean isFirstTime = false;
    private Animation animAlpha;
    /**
     * True only between onServiceConnected and an unbind. onStop and stopRecording check it
     * because unbindService throws IllegalArgumentException for a connection that is not bound.
     */
    private boolean bound = false;
    private boolean isStop = false;
    private boolean isStart = false;
    /**
     * Set when the binding connects and left as is on disconnect; startRecording and stopRecording
     * call it directly, so they rely on the binding made in onStart having connected.
     */
    private GpsService myService;
    /**
     * Recording state: each GPS broadcast overwrites it from "IS_RUNNING", startRecording sets it
     * before asking the service to track, and stopRecording clears it.
     */
    private boolean running;
    /**
     * Armed by the Manual choice in openDialog. The next map click in mode 0 then places a point
     * of interest and disarms it, while a click with it unset shows the help dialog instead.
     */
    private boolean poiManual = false;
    Bitmap textBitmap;
    /**
     * Details for the latest point of interest; each placement creates a fresh object and sets it
     * as the tag of infoMarker, alongside the custom info window adapter.
     */
    private InfoWindowData info = new InfoWindowData();
    /**
     * Marker carrying the InfoWindowData tag; onMarkerClick reopens its info window in mode 0.
     */
    Marker infoMarker;
    /**
     * Handles of the polylines drawn by drawLines and drawFreehandLines, so clearRoute can remove
     * exactly those before a redraw.
     */
    private List<Polyline> polylines = new ArrayList<>();
    /**
     * Route points from the GPS service, public and static so they outlive this screen. Each
     * broadcast replaces the list, startRecording starts a fresh one and stopRecording clears it.
     */
    public static ArrayList<LatLng> listRoute = new ArrayList<>();
    private static int elevationApiCount = 0;
    private static int geoCodingApiCount = 0;
    /**
     * Entries of PLAYPOINTS after splitting on commas, one "lat lng" string per point.
     */
    List<String> playPointList;
    private boolean isPAUSE;
    /**
     * Binding callbacks for GpsService; the connection is bound in onStart and unbound in onStop
     * or stopRecording.
     */
    private final ServiceConnection serviceConnection
            = new ServiceConnection() {
        private boolean isStart = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for an in-process binding whose binder is GpsService's
            // LocalBinder.
            GpsService.LocalBinder binder = (GpsService.LocalBinder) service;
            myService = binder.getService();
            bound = true;
            // Registers this activity as the service's callback target as soon as the binding is
            // up.
            registerMySerice();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is reset here; myService keeps its last reference.
            bound = false;
        }

    };
    /**
     * Receives the GPS service's local broadcasts, registered in onStart for action "GPS", and
     * switches the screen into recording mode while the service reports it is running.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("Distance");

            // A missing "IS_RUNNING" extra reads as false, which leaves the screen as it is.
            running = intent.getBooleanExtra("IS_RUNNING", false);

            point_s = new ArrayList<>();
            listRoute = new ArrayList<>();
            // The extra is expected to be a serialized ArrayList<LatLng>; it replaces the fresh
            // list created on the line above.
            listRoute = (ArrayList<LatLng>) intent.getSerializableExtra("LatLongList");


            // A running service with at least one route point forces GPS mode 4 and swaps the menu
            // button for the stop button.
            if (running == true && listRoute.size() > 0) {
                fabopen.hide();
                isFabOpen = false;
                mapShape = 4;
                fabStop.setVisibility(View.VISIBLE);
		        recordingFlag = true;
            }
            // Running alone, even with an empty route, also shows the stop button and the shape
            // label, but leaves mapShape unchanged.
            if (running == true) {
                fabopen.hide();
                isFabOpen = false;
                txtDistanceType.setText(mapCurrentShape);
                fabStop.setVisibility(View.VISIBLE);
		        recordingFlag = true;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // initUI has to run before bindWidgetEvents, which attaches listeners to the views it
        // looks up.
        initUI();
        // The rotate animations must be loaded before any tap can reach animateFAB or
        // stopRecording, which start them on fabopen.
        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
        bindWidgetEvents();
        ImageView backIMg = findViewById(R.id.ic_back);
        TextView txtTitle = findViewById(R.id.txtTitle);
        fabopen = findViewById(R.id.fabopen);
        fabClose = findViewById(R.id.fabClose);
        fabStop = findViewById(R.id.stop);
        fabclear = findViewById(R.id.fabclear);
        // The back icon goes through onBackPressed, so it finishes with the same slide transition.
        backIMg.setOnClickListener(v -> onBackClick(v));
        fabLayoutArea.setOnClickListener(v -> onFabAreaClick(v));
        fablayoutpoi.setOnClickListener(v -> onFabPoiClick(v));
        fabLayoutDistannce.setOnClickListener(v -> onFabDistanceClick(v));


        // The launching intent must carry PLAYPOINTS, PLAYISDISTANCE and mapshape; with no extras
        // getExtras returns null, and a mapshape that is not an integer makes parseInt throw
        // NumberFormatException.
        Bundle bundle = getIntent().getExtras();
        playPoints = bundle.getString("PLAYPOINTS");
        playIsDistance = bundle.getString("PLAYISDISTANCE");
        mapShape = Integer.parseInt(bundle.getString("mapshape"));
        // PLAYPOINTS holds "lat lng" pairs joined by commas, for example "12.5 77.25,12.6 77.3",
        // which splits into two entries. An empty string still yields one empty entry, which
        // parseDouble then rejects with NumberFormatException.
        playPointList = Arrays.asList(playPoints.split(","));
        for (int i = 0; i < playPointList.size(); i++) {


            // Each entry splits on a single space into latitude then longitude; extra tokens are
            // ignored, and two spaces in a row put an empty token at index 1, which parseDouble
            // rejects.
            List<String> arrPlayPoint = Arrays.asList(playPointList.get(i).split(" "));
            initialLatitude = Double.parseDouble(arrPlayPoint.get(0));
            initialLongitude = Double.parseDouble(arrPlayPoint.get(1));
            // The same point goes into both lists, so whichever of drawArea or drawLines
            // onMapReady picks has the full set.
            areaPoints.add(new LatLng(initialLatitude, initialLongitude));
            listLine.add(new LatLng(initialLatitude, initialLongitude));
        }
        // The map arrives asynchronously in onMapReady, so mMap stays null until then and the
        // replay drawing waits for it.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // The main button is wired after the replay points are parsed; each tap clears the map and
        // toggles the mode menu.
        fabopen.setOnClickListener(v -> onFabMainClick(v));
        // Runtime permissions exist from Android 6.0; below that no request is made and onMapReady
        // enables location directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        }
    }

    /**
     * This will init all widgets used in screen
     */
    public void initUI() {

        // The map type and current shape are read from preferences here and consumed later by
        // onMapReady and the label code.
        mapType = prefManager.getMapType();
        txtDistance = findViewById(R.id.txtDistance);
        txtDistanceType = findViewById(R.id.txtDistanceType);
        layoutDistance = findViewById(R.id.layoutDistance);
        layoutCopy = findViewById(R.id.layoutCopy);
        layoutSave = findViewById(R.id.layoutSave);
        layoutClear = findViewById(R.id.layoutClear);
        img_MapHome = findViewById(R.id.img_MapHome);
        fabLayoutArea = findViewById(R.id.fabLayoutArea);
        fabLayoutDistannce = findViewById(R.id.fabLayoutDistannce);
        fablayoutpoi = findViewById(R.id.fabLayoutpoi);
        LinearLayout ll_fab = findViewById(R.id.ll_fab);
        animAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        mapCurrentShape = prefManager.getMapCurrentShape();
    }

    @Override
    public void onBackPressed() {
        // The screen is finished rather than kept on the back stack, with a left-slide transition.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver listens for local broadcasts with action "GPS" and is registered on every
        // start along with the service binding; onStop undoes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("GPS"));
        Intent mapIntent = new Intent(this, GpsService.class);
        bindService(mapIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // A client disconnected in onStop connects again, and onConnected asks for updates again.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart registers, binds and connects again when the screen comes back.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // stopRecording may already have unbound the connection, and unbindService throws
        // IllegalArgumentException for one that is not bound.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * This will convert Latitude to Degree
     *
     * @param y Latitude location
     * @return return Degree String
     */
    private String convertLatitudetoDegree(double y) {
        // Formats the absolute value with Location.convert in FORMAT_SECONDS, which gives
        // "degrees:minutes:seconds", and rebuilds it with degree, minute and second marks after
        // the hemisphere label. For example 12.5 gives the north label, then 12°30'0" and a
        // trailing space. Location.convert throws IllegalArgumentException outside -180 to 180,
        // and any exception makes the method return null.
        try {
            StringBuilder s = new StringBuilder();
            // The sign picks the hemisphere label, and Math.abs keeps a minus sign out of the
            // converted text.
            if (y < 0)
                s.append(getResources().getString(R.string.south));
            else
                s.append(getResources().getString(R.string.north));
            String[] dmsArray1 = Location.convert(Math.abs(y), Location.FORMAT_SECONDS).split(":");
            s.append(dmsArray1[0]).append("°").append(dmsArray1[1]).append("'").append(dmsArray1[2]).append("\"").append(" ");
            return s.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This will convert Longitude to Degree
     *
     * @param x Longitude location
     * @return return Degree String
     */
    private String convertlongitudeToDegree(double x) {
        // Same conversion as for latitude but with the east or west label and no trailing space;
        // -0.25 gives the west label followed by 0°15'0". Any exception, including a value outside
        // -180 to 180, makes it return null.
        try {
            StringBuilder s = new StringBuilder();
            if (x < 0)
                s.append(getResources().getString(R.string.west));
            else
                s.append(getResources().getString(R.string.east));
            String[] dmsArray2 = (Location.convert(Math.abs(x), Location.FORMAT_SECONDS)).split(":");
            s.append(dmsArray2[0]).append("°").append(dmsArray2[1]).append("'").append(dmsArray2[2]).append("\"");
            return s.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled; any other code falls through with nothing
        // done.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty result array, which the system delivers when the request is
                // interrupted, sends the user to this app's settings page with a toast. A
                // non-empty one is judged by re-reading the granted state with
                // checkSelfPermission, not from grantResults.
                if (grantResults.length > 0) {
                    if (ContextCompat.checkSelfPermission(PlayActivity.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(PlayActivity.this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Location needs the location permission alone, so a declined media
                            // or storage permission doesn't hold it back.
                            if (mGoogleApiClient == null) {
                                connectGoogleApi();
                            }
                            // mMap must already be set by onMapReady here, because
                            // setMyLocationEnabled is called on it without a check.
                            mMap.setMyLocationEnabled(true);
                            // From Android 13 the media images permission replaces the storage
                            // pair; with the matching storage-type permission granted too, the
                            // lines below find the client made and the layer enabled already.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                if (ContextCompat.checkSelfPermission(PlayActivity.this,
                                        android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {

                                    if (mGoogleApiClient == null) {
                                        connectGoogleApi();
                                    }
                                    mMap.setMyLocationEnabled(true);

                                }
                            } else {
                                if (ContextCompat.checkSelfPermission(PlayActivity.this,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(PlayActivity.this,
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                    if (mGoogleApiClient == null) {
                                        connectGoogleApi();
                                    }
                                    mMap.setMyLocationEnabled(true);

                                }
                            }
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    Toast.makeText(PlayActivity.this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // The request is rebuilt on every connection, which onStart repeats after each onStop;
        // updates come no faster than once a second and use the high-accuracy priority.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000); // Update location every second

        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Updates are requested only when both fine and coarse location are granted;
        // requestLocationUpdates would otherwise throw SecurityException.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the coordinates are kept; moveToCurrentLocation reads them when the home button is
        // tapped.
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {

            // Marker listeners are attached before anything is drawn, so the replayed markers
            // respond to drags and clicks.
            mMap = googleMap;
            mMap.setOnMarkerDragListener(this);
            mMap.setOnMarkerClickListener(this);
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
            }


            // setMyLocationEnabled throws SecurityException without location permission, hence the
            // check. connectGoogleApi builds a new client each time it runs here, and the built-in
            // my-location button is hidden while img_MapHome centres on the device instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    //Location Permission already granted

                    connectGoogleApi();
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                }
            } else {
                //Location Permission already granted
                connectGoogleApi();
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
            // Nothing is drawn for an empty replay list or for a PLAYISDISTANCE other than "0" or
            // "1".
            if (areaPoints.size() > 0) {

                switch (playIsDistance) {
                    case "0":
                        // The one-argument drawArea adds markers tagged with the stored points,
                        // fills the polygon and frames the camera on them, without clearing the
                        // map first.
                        drawArea(areaPoints);
                        // The literal "Area" is stored so that the save switch in
                        // onSaveMeasureClick and the filter in getAllGroupName match it.
                        prefManager.setMapCurrentShape("Area");
                        if (prefManager.getMeasureTypeArea().length() > 0) {
                            // The unit choice is stored as an index string; while it is empty no
                            // value is shown. Utils returns "value#unit", which setCalculation
                            // splits into the two labels.
                            setCalculation(Utils.measureArea(this, areaPoints, Integer.parseInt(prefManager.getMeasureTypeArea())), "Area");
                        }
                        break;
                    case "1":
                        // The markers carry listLine's points as tags, so a drag finds its
                        // point there.
                        drawLines(listLine);
                        // The literal "Distance" is stored for the same save and group-filter
                        // switches.
                        prefManager.setMapCurrentShape("Distance");
                        if (prefManager.getMeasureTypeDistance().length() > 0) {
                            // The distance is computed from areaPoints here; onCreate filled it
                            // with the same points as listLine.
                            setCalculation(Utils.getLineDistance(areaPoints, Integer.parseInt(prefManager.getMeasureTypeDistance())), "Distance");
                        }
                        break;
                }
            }

            // Click handling is attached last, and every click is routed through onMapClicked by
            // the current mapShape.
            mMap.setOnMapClickListener(latLng -> {
                onMapClicked(latLng);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMapClicked(LatLng latLng) {
        // Mode 1, manual area: the marker's tag is the very LatLng object added to areaPoints,
        // which lets onMarkerDragEnd find the entry by reference.
        if (mapShape == 1) {

            try {

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                markerOptions.draggable(true);
                mMap.addMarker(markerOptions).setTag(latLng);
                areaPoints.add(latLng);
                // drawArea with "Add" clears the map and redraws every marker and the polygon, so
                // the marker just added is replaced by an identical one tagged with the same
                // object.
                drawArea(areaPoints, "Add");

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (mapShape == 3) {

            try {

                // Mode 3, manual distance, works like mode 1 on listLine; the title set here is
                // lost when drawLines clears and redraws the map.
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                markerOptions.draggable(true);
                markerOptions.title(String.valueOf(latLng));
                mMap.addMarker(markerOptions).setTag(latLng);
                listLine.add(latLng);
                drawLines(listLine, "Add");


            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (mapShape == 6) {

            // Modes 6 and 5, freehand distance and area, only place untagged markers on a click;
            // the line or outline is traced by dragging them in onMarkerDrag.
            try {
                if (checkdrawarea == true) {
                    if (isEraseTools == true) {
                        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_clear)).draggable(true));
                    }
                } else {
                    mMap.addMarker(new MarkerOptions().position(latLng).draggable(true));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mapShape == 5) {
            // Same rule as the mode 6 branch, used by freehand area mode 5.
            try {
                if (checkdrawarea == true) {
                    if (isEraseTools == true) {
                        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_clear)).draggable(true));
                    }
                } else {
                    mMap.addMarker(new MarkerOptions().position(latLng).draggable(true));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mapShape == 0) {
            // Mode 0, points of interest: without the Manual choice from openDialog a click only
            // shows the help dialog.
            if (!poiManual) {
                dialogGeoMeasure();
            } else {
                // poiManual is disarmed first, so each placed point needs the Manual choice again,
                // and the map is cleared so only one clicked point of interest shows at a time.
                poiManual = false;
                if (mMap != null) {
                    mMap.clear();
                }
                double clickLatitude = latLng.latitude;
                double clickLongitude = latLng.longitude;
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                markerOptions.draggable(false);
                // Hemisphere-labelled degree strings for the info window, built by the two
                // converters; they are null when the conversion fails.
                String latitude = convertLatitudetoDegree(clickLatitude);
                String longitude = convertlongitudeToDegree(clickLongitude);
                info = new InfoWindowData();
                info.setLatitude(getString(R.string.latitude) + " : " + clickLatitude);
                info.setLongitude(String.valueOf(getString(R.string.longitude) + (" : ") + clickLongitude));
                info.setDegreelatitude(getString(R.string.degreelatitude) + (" : ") + latitude);
                info.setDegreelongitude(getString(R.string.degreelongitude) + (" : ") + longitude);
                CustomInfoWindowGoogleMapAdapter customInfoWindow = new CustomInfoWindowGoogleMapAdapter(PlayActivity.this);
                mMap.setInfoWindowAdapter(customInfoWindow);
                // A plain marker tagged with the LatLng and a second, draggable infoMarker tagged
                // with the InfoWindowData are placed at the same spot; the adapter set just above
                // supplies the latter's window.
                Marker marker = mMap.addMarker(markerOptions);
                marker.setTag(latLng);
                try {
                    infoMarker = mMap.addMarker(markerOptions);
                    infoMarker.setTag(info);
                    infoMarker.showInfoWindow();
                    infoMarker.setPosition(latLng);
                    infoMarker.setDraggable(true);
                    // The camera recentres on the point but keeps the current zoom.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(clickLatitude, clickLongitude))
                            .zoom(mMap.getCameraPosition().zoom)
                            .build();
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    mMap.animateCamera(cameraUpdate);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onMarkerDragStart(@NonNull Marker marker) {

        // The start position is recorded, and in modes 1, 3 and 5 getTextImg sets the marker title
        // to these coordinates.
        LatLng markerLatlng = marker.getPosition();
        onstartlat = markerLatlng.latitude;
        onstartlng = markerLatlng.longitude;
        getTextImg(marker, onstartlat, onstartlng, false);

    }

    @Override
    public void onMarkerDrag(@NonNull Marker marker) {
        LatLng dragPosition = (LatLng) marker.getTag();
        LatLng markerLatlng = marker.getPosition();
        double latitude = markerLatlng.latitude;
        double longitude = markerLatlng.longitude;
        // Mode 6, freehand distance: with the erase tool, a point near the marker is removed;
        // otherwise every drag event appends the marker's position to listLine and draws a new
        // blue polyline through all of it, so the drag traces a path.
        if (mapShape == 6) {
            if (isEraseTools == true) {
                // The match radius in degrees depends on zoom: above 16 it is 0.00005, otherwise
                // 0.005. At zoom 17 a point at (10.00003, 20.00001) against a marker at (10, 20)
                // differs by 0.00003 and 0.00001, both under 0.00005, so it matches.
                final float tolerance = (float) (mMap.getCameraPosition().zoom > 16 ? 0.00005 : 0.005);
                for (int i = 0; i < listLine.size(); i++) {
                    // The comparison uses the dragged marker's position.
                    if (Math.abs(listLine.get(i).latitude - latitude) < tolerance && Math.abs(listLine.get(i).longitude - longitude) < tolerance) {
                        // Only the first matching point is removed per drag event, and the last
                        // remaining point is never removed.
                        if (listLine.size() > 1) {
                            listLine.remove(i);
                        }
                        break;
                    }
                }
                getTextImg(marker, latitude, longitude, true);
            } else {
                // A new PolylineOptions is built on each event, so each event adds one more line
                // through every point collected so far.
                PolylineOptions options = new PolylineOptions();
                options.color(Color.BLUE);
                options.width(10);
                listLine.add(markerLatlng);
                options.addAll(listLine);
                // Polylines added here are not recorded in polylines, so clearRoute leaves them; a
                // later mMap.clear removes them.
                Polyline polyline=mMap.addPolyline(options);
                getTextImg(marker, latitude, longitude, true);
            }
        }
        // Mode 5, freehand area: the same erase-or-append rule on areaPoints, with a black trace.
        if (mapShape == 5) {
            if (isEraseTools == true) {
                final float tolerance;
                // Same zoom-dependent radius as in mode 6: 0.00005 degrees above zoom 16, 0.005
                // otherwise.
                tolerance = (float) (mMap.getCameraPosition().zoom > 16 ? 0.00005 : 0.005);
                for (int i = 0; i < areaPoints.size(); i++) {
                    if (Math.abs(areaPoints.get(i).latitude - latitude) < tolerance && Math.abs(areaPoints.get(i).longitude - longitude) < tolerance) {
                        if (areaPoints.size() > 1) {
                            areaPoints.remove(i);
                        }
                        break;
                    }
                }
                getTextImg(marker, latitude, longitude, true);
            } else {
                PolylineOptions options = new PolylineOptions();
                options.color(Color.BLACK);
                options.width(10);
                areaPoints.add(markerLatlng);
                options.addAll(areaPoints);
                Polyline polyline=mMap.addPolyline(options);
                getTextImg(marker, latitude, longitude, true);
            }
        }

    }

    @Override
    public void onMarkerDragEnd(@NonNull Marker marker) {
        try {
            // The tag is the LatLng object that was put into the point list when the marker was
            // drawn.
            LatLng dragPosition = (LatLng) marker.getTag();
            if (mapShape == 1) {
                for (int i = 0; i < areaPoints.size(); i++) {
                    // Matching uses ==, so only that exact object is replaced; the tag then moves
                    // to the new position object so the next drag finds it again.
                    if (areaPoints.get(i) == dragPosition) {
                        areaPoints.set(i, marker.getPosition());
                        marker.setTag(marker.getPosition());
                    }
                }
                // The label shows the position from before the drag, taken from the old tag;
                // drawArea then clears and redraws the map from areaPoints.
                getTextImg(marker, dragPosition.latitude, dragPosition.longitude, false);
                drawArea(areaPoints, "Add");
            } else if (mapShape == 0) {
                // Mode 0 handles drags like mode 3, on listLine, which holds the replayed distance
                // points.
                for (int i = 0; i < listLine.size(); i++) {
                    if (listLine.get(i) == dragPosition) {
                        listLine.set(i, marker.getPosition());
                        marker.setTag(marker.getPosition());
                    }
                }
                getTextImg(marker, dragPosition.latitude, dragPosition.longitude, false);
                drawLines(listLine, "Add");
            } else if (mapShape == 3) {
                // Mode 3 swaps in the dragged point and redraws the whole line through drawLines
                // with "Add".
                for (int i = 0; i < listLine.size(); i++) {
                    if (listLine.get(i) == dragPosition) {
                        listLine.set(i, marker.getPosition());
                        marker.setTag(marker.getPosition());
                    }
                }
                getTextImg(marker, dragPosition.latitude, dragPosition.longitude, false);
                drawLines(listLine, "Add");
            } else if (mapShape == 5) {

                // Mode 5 updates the dragged vertex in areaPoints and redraws the freehand area,
                // which carries only its first marker.
                try {
                    for (int i = 0; i < areaPoints.size(); i++) {
                        if (areaPoints.get(i) == dragPosition) {
                            areaPoints.set(i, marker.getPosition());
                            marker.setTag(marker.getPosition());
                        }
                    }
                    drawFreehandArea(areaPoints, "Add");
                    getTextImg(marker, dragPosition.latitude, dragPosition.longitude, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mapShape == 6) {

                // Mode 6 redraws the freehand line only after erasing; without erasing, the trace
                // drawn during the drag stays on the map.
                if (isEraseTools == true) {

                    drawFreehandLines(listLine, "Add");
                }
                // The distance uses listLine and the one-argument setCalculation, which labels it
                // by mapCurrentShape.
                if (prefManager.getMeasureTypeDistance().length() > 0) {
                    setCalculation(Utils.getLineDistance(listLine, Integer.parseInt(prefManager.getMeasureTypeDistance())));
                }
            } else {
                // Any other mode, such as GPS mode 4, just redraws listLine.
                drawLines(listLine, "Add");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button leaves the screen the same way as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This will move map to current location
     *
     * @param v Click View
     */
    private void moveToCurrentLocation(View v) {
        try {
            float zoomLevel = mMap.getCameraPosition().zoom;
            img_MapHome.startAnimation(animAlpha);
            // The camera animates to the last fix at a fixed zoom of 19, whatever the current
            // zoom.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(currentLatitude, currentLongitude))
                   .zoom(19)
                    .build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            mMap.animateCamera(cameraUpdate);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This will add degree based marker on map
     *
     * @param edtLatitudeDegree
     * @param edtLatitudeMin
     * @param edtLatitudeSec
     * @param spiLatitude
     * @param spiLongitude
     * @param edtLongitudeDegree
     * @param edtLongitudeMin
     * @param edtLongitudeSec
     * @param degreeLL
     * @param dView
     */
    private void addDegreeMarker(EditText edtLatitudeDegree, EditText edtLatitudeMin, EditText edtLatitudeSec, Spinner spiLatitude, Spinner spiLongitude,
                                 EditText edtLongitudeDegree, EditText edtLongitudeMin, EditText edtLongitudeSec, Dialog degreeLL, View dView) {
        // All eight inputs are read up front; the hemispheres come from the two spinners that
        // openDialog fills with the north/south and east/west labels.
        String edtLatitudeDegreeTxt = edtLatitudeDegree.getText().toString();
        String edtLatitudeMinTxt = edtLatitudeMin.getText().toString();
        String edtLatitudeSecTxt = edtLatitudeSec.getText().toString();
        String spiLatitudeSelected = spiLatitude.getSelectedItem().toString();
        String spiLongitudeSelected = spiLongitude.getSelectedItem().toString();
        String edtLongitudeDegreeTxt = edtLongitudeDegree.getText().toString();
        String edtLongitudeMinTxt = edtLongitudeMin.getText().toString();
        String edtLongitudeSecTxt = edtLongitudeSec.getText().toString();
        // Empty fields, and text that Double.parseDouble cannot read (a lone point), are refused
        // with a toast and leave the dialog open.
        if (edtLatitudeDegreeTxt.equals("") || edtLatitudeMinTxt.equals("") || edtLatitudeSecTxt.equals("") || spiLatitudeSelected.equals("") ||

                edtLongitudeDegreeTxt.equals("") || edtLongitudeMinTxt.equals("") || edtLongitudeSecTxt.equals("")) {
            Toast.makeText(getApplicationContext(), "Please fill value", Toast.LENGTH_LONG).show();
        } else {
            double latDeg, latmin, latsec, longDeg, longmin, longsec;
            try {
                latDeg = Double.parseDouble(edtLatitudeDegreeTxt);
                latmin = Double.parseDouble(edtLatitudeMinTxt);
                latsec = Double.parseDouble(edtLatitudeSecTxt);
                longDeg = Double.parseDouble(edtLongitudeDegreeTxt);
                longmin = Double.parseDouble(edtLongitudeMinTxt);
                longsec = Double.parseDouble(edtLongitudeSecTxt);
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "Please fill value", Toast.LENGTH_LONG).show();
                return;
            }
            // Degrees, minutes and seconds combine as d + m/60 + s/3600, so 12°30'36" gives 12 +
            // 0.5 + 0.01 = 12.51. Values are not range-checked, and LatLng then clamps latitude to
            // ±90 and brings longitude into -180 to 180.
            double latitude = latDeg * 1 + latmin / 60 + latsec / 3600;
            double longitude = longDeg * 1 + longmin / 60 + longsec / 3600;
            String latitudetxt = String.valueOf(latitude);
            String longitudetxt = String.valueOf(longitude);
            double lat;
            // South and west negate the value by prefixing "-" to its text and parsing it again,
            // so 12.51 becomes -12.51.
            if (spiLatitudeSelected.equals(getResources().getString(R.string.south))) {
                lat = Double.parseDouble("-" + latitudetxt);
            } else {
                lat = latitude;
            }
            double lng;
            if (spiLongitudeSelected.equals(getResources().getString(R.string.west))) {
                lng = Double.parseDouble("-" + longitudetxt);
            } else {
                lng = longitude;
            }
            LatLng markerLatLng = new LatLng(lat, lng);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(markerLatLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
            markerOptions.draggable(true);
            info = new InfoWindowData();
            info.setLatitude(getString(R.string.latitude) + " : " + lat);
            info.setLongitude(String.valueOf(getString(R.string.longitude) + (" : ") + lng));
            info.setDegreelatitude(getString(R.string.degreelatitude) + (" : ") + spiLatitudeSelected + " " + latDeg + " " + latmin + latsec);
            info.setDegreelongitude(getString(R.string.degreelongitude) + (" : ") + spiLongitudeSelected + " " + longDeg + " " + " " + longmin + " " + longsec);
            try {

                CustomInfoWindowGoogleMapAdapter customInfoWindow = new CustomInfoWindowGoogleMapAdapter(PlayActivity.this);
                mMap.setInfoWindowAdapter(customInfoWindow);
                // infoMarker carries the InfoWindowData and opens its window at once; a second
                // marker from the same options, tagged with the LatLng, is added after the try.
                infoMarker = mMap.addMarker(markerOptions);
                infoMarker.setTag(info);
                infoMarker.showInfoWindow();
                infoMarker.setPosition(markerLatLng);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(lat, lng))
                        .zoom(10)
                        .build();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                mMap.animateCamera(cameraUpdate);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            Marker marker = mMap.addMarker(markerOptions);
            marker.setTag(markerLatLng);
            // The dialog is hidden rather than dismissed.
            degreeLL.hide();
        }
    }

    /**
     * This will show distance calculation
     *
     * @param v Click view
     */
    private void onTxtDistanceClick(View v) {
        // The value label always opens the unit picker.
        txtDistance.startAnimation(animAlpha);
        dialogMeasureType();
    }

    /**
     * This will open distance calculation dialog
     *
     * @param v Click view
     */
    private void onLayoutDistanceClick(View v) {
        layoutDistance.startAnimation(animAlpha);
        // The distance row opens the unit picker too, except in mode 0, where it shows the help
        // dialog instead.
        if (mapShape == 0) {
            dialogGeoMeasure();
        } else {
            dialogMeasureType();
        }
    }



    /**
     * This will start Saved Measure screen
     *
     * @param d dialog
     * @param v Click view
     */
    private void openSavedMeasures(Dialog d, View v) {
        // Opening the saved list finishes this screen as well, so back from there does not return
        // here.
        startActivity(new Intent(this, SavedMeasureActivity.class));
        finish();
        d.dismiss();
    }

    /**
     * This will copy values
     *
     * @param v Click view
     */
    private void onLayoutCopyClick(View v) {
        layoutCopy.startAnimation(animAlpha);
        copyContent();
    }

    /**
     * This will open the save dialog when there are points to save
     *
     * @param v Click view
     */
    private void onLayoutSaveClick(View v) {
        layoutSave.startAnimation(animAlpha);
        // The save dialog opens only when there is something to save: a manual or replayed point
        // or a recorded route point; otherwise the help dialog shows.
        if (listLine.size() > 0 || areaPoints.size() > 0 || listRoute.size() > 0) {
            dialogGroup();
        } else {
            dialogGeoMeasure();
        }
    }

    /**
     * This will clear map
     *
     * @param d Dialog
     * @param v Clicked view
     */
    private void onClearConfirmed(Dialog d, View v) {
        // clearScreen resets every mode and list before the confirm dialog closes.
        clearScreen();
        d.dismiss();
    }

    /**
     * This will open CreateGroup Activity to create new group
     *
     * @param txtgroup click text view
     * @param v        click view
     */
    private void onCreateGroupClick(TextView txtgroup, View v) {
        txtgroup.startAnimation(animAlpha);
        // CreateGroupActivity opens over the save dialog; the spinner's group list was built when
        // that dialog opened and is not rebuilt on return.
        startActivity(new Intent(this, CreateGroupActivity.class));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * This will show clear map dialog
     *
     * @param v Click view
     */
    private void onLayoutClearClick(View v) {
        layoutClear.startAnimation(animAlpha);
        dialogClear();
    }

    /**
     * This will save measure value
     *
     * @param spnGroup   Group spinner
     * @param etFileName Filename edittext
     * @param dialog     Dialog
     * @param v          Click view
     */
    private void onSaveMeasureClick(Spinner spnGroup, EditText etFileName, Dialog dialog, View v) {
        // Group, file name and timestamp are read once for whichever branch saves; the stamp is
        // formatted as day, short month name, year and 24-hour time in the default locale.
        String groupName = spnGroup.getSelectedItem().toString();
        String currentDateTimeString = new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        String str_isDistance;
        String mapCurrentShape = prefManager.getMapCurrentShape();
        // Branches on the stored shape, which must be exactly "Area" or "Distance"; onMapReady
        // stores these literals, while the mode dialogs store the area and distance string
        // resources.
        switch (mapCurrentShape) {
            case "Area":
                str_isDistance = "0";
                // The group id is looked up by name and type together, so a same-named group of
                // the other type is not chosen.
                int groupId = dbHelper.getGroupId(groupName, "Area");
                String pts = "";
                if (areaPoints.size() > 0) {
                    // Points are joined as "lat lng" pairs separated by commas with none at the
                    // end, the format onCreate parses: (1.5, 2.5) and (3.0, 4.0) give "1.5 2.5,3.0
                    // 4.0". A single point yields the same text the loop would.
                    if (areaPoints.size() == 1) {
                        pts = String.valueOf(areaPoints.get(0).latitude) + " " + String.valueOf(areaPoints.get(0).longitude);
                    } else {
                        for (int i = 0; i < areaPoints.size(); i++) {
                            if (i == areaPoints.size() - 1) {
                                pts = pts + String.valueOf(areaPoints.get(i).latitude) + " " + String.valueOf(areaPoints.get(i).longitude);
                            } else {
                                pts = pts + String.valueOf(areaPoints.get(i).latitude) + " " + String.valueOf(areaPoints.get(i).longitude) + ",";
                            }
                        }
                    }
                    // After a save the success dialog opens and clearScreen runs; through
                    // stopRecording that also empties listRoute, so the route block below then
                    // finds nothing to save.
                    boolean isSaved = saveData(groupId, etFileName.getText().toString(), pts, str_isDistance, currentDateTimeString);
                    successdialog();
                    clearScreen();
                }
                // A GPS route is saved only once recording has stopped; while recordingFlag is set
                // this block is skipped.
                if (!recordingFlag && listRoute.size() > 0) {
                    if (listRoute.size() == 1) {
                        pts = String.valueOf(listRoute.get(0).latitude) + " " + String.valueOf(listRoute.get(0).longitude);
                    } else {
                        for (int i = 0; i < listRoute.size(); i++) {
                            if (i == listRoute.size() - 1) {
                                pts = pts + String.valueOf(listRoute.get(i).latitude) + " " + String.valueOf(listRoute.get(i).longitude);
                            } else {
                                pts = pts + String.valueOf(listRoute.get(i).latitude) + " " + String.valueOf(listRoute.get(i).longitude) + ",";
                            }
                        }
                    }
                    // Recording is stopped before the route row is written.
                    stopRecording();
                    boolean isSaved = saveData(groupId, etFileName.getText().toString(), pts, str_isDistance, currentDateTimeString);
                    successdialog();
                    clearScreen();
                }
                break;
            case "Distance":
                str_isDistance = "1";
                // The distance branch mirrors the area one on listLine, looking the group up with
                // type "Distance" and flag "1".
                groupId = dbHelper.getGroupId(spnGroup.getSelectedItem().toString(), "Distance");
                String distancePts = "";
                if (listLine.size() > 0) {
                    if (listLine.size() == 1) {
                        distancePts = String.valueOf(listLine.get(0).latitude) + " " + String.valueOf(listLine.get(0).longitude);
                    } else {
                        for (int i = 0; i < listLine.size(); i++) {
                            if (i == listLine.size() - 1) {
                                distancePts = distancePts + String.valueOf(listLine.get(i).latitude) + " " + String.valueOf(listLine.get(i).longitude);
                            } else {
                                distancePts = distancePts + String.valueOf(listLine.get(i).latitude) + " " + String.valueOf(listLine.get(i).longitude) + ",";
                            }
                        }
                    }
                    boolean isSaved = saveData(groupId, etFileName.getText().toString(), distancePts, str_isDistance, currentDateTimeString);
                    successdialog();
                    clearScreen();
                }
                if (!recordingFlag && listRoute.size() > 0) {
                    if (listRoute.size() == 1) {
                        distancePts = String.valueOf(listRoute.get(0).latitude) + " " + String.valueOf(listRoute.get(0).longitude);
                    } else {
                        for (int i = 0; i < listRoute.size(); i++) {
                            if (i == listRoute.size() - 1) {
                                distancePts = distancePts + String.valueOf(listRoute.get(i).latitude) + " " + String.valueOf(listRoute.get(i).longitude);
                            } else {
                                distancePts = distancePts + String.valueOf(listRoute.get(i).latitude) + " " + String.valueOf(listRoute.get(i).longitude) + ",";
                            }
                        }
                    }
                    boolean isSaved = saveData(groupId, etFileName.getText().toString(), distancePts, str_isDistance, currentDateTimeString);
                    successdialog();
                    stopRecording();
                    clearScreen();
                }
                break;
            // Any other stored shape saves nothing and only resets the screen.
            default:
                stopRecording();
                clearScreen();
                break;
        }
        // These run after every branch, so the screen ends reset and the dialog dismissed even
        // when nothing was saved.
        stopRecording();
        clearScreen();
        dialog.dismiss();
    }

    /**
     * This will set Manual mode
     *
     * @param mapCurrentShape  Area/Distance
     * @param str_Measure_Area Area label text
     * @param str_Length       Distance label text
     * @param mDialog          Dialog
     * @param v                Click view
     */
    private void selectManualMode(String mapCurrentShape, String str_Measure_Area, String str_Length, Dialog mDialog, View v) {
        // Switches to click-to-add mode; any label other than the area string selects distance
        // mode 3. The map is cleared but areaPoints and listLine are kept, so new clicks extend
        // the replayed points.
        fabopen.hide();
        isFabOpen = false;
        isLocationCalled = false;
        PlayActivity.mapCurrentShape = mapCurrentShape;
        prefManager.setMapCurrentShape(mapCurrentShape);
        txtDistanceType.setText(mapCurrentShape);
        try {
            if (mapCurrentShape.equals(getResources().getString(R.string.area))) {
                mapShape = 1;
                txtDistance.setText(str_Measure_Area);
            } else {
                mapShape = 3;
                txtDistance.setText(str_Length);
            }
            if (mMap != null) {
                mMap.clear();
            }
            fabClose.show();
            mDialog.dismiss();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This will set Freehand mode
     *
     * @param mapCurrentShape  Area/Distance
     * @param str_Measure_Area Area label text
     * @param str_Length       Distance label text
     * @param mDialog          Dialog
     * @param v                Click view
     */
    private void selectFreehandMode(String mapCurrentShape, String str_Measure_Area, String str_Length, Dialog mDialog, View v) {
        fabopen.hide();
        // The freehand help dialog is shown first and stays on top until its only button is
        // tapped.
        freehandDialog();
        isFabOpen = false;
        isLocationCalled = false;
        PlayActivity.mapCurrentShape = mapCurrentShape;
        prefManager.setMapCurrentShape(mapCurrentShape);
        txtDistanceType.setText(mapCurrentShape);
        try {
            if (mapCurrentShape.equals(getResources().getString(R.string.area))) {
                mapShape = 5;
                txtDistance.setText(str_Measure_Area);
            } else {
                mapShape = 6;
                txtDistance.setText(str_Length);
            }
            // mMap is used without a null check here; with no map yet the NullPointerException is
            // caught and the remaining steps, including dismissing the dialog, are skipped.
            mMap.clear();
            fabClose.show();
            // The clear button appears only in freehand modes; clearScreen hides it again.
            fabclear.setVisibility(View.VISIBLE);
            mDialog.dismiss();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This will set Gps mode
     *
     * @param mapCurrentShape Area/Distance
     * @param mDialog         Dialog
     * @param v               Click View
     */
    private void selectGpsMode(String mapCurrentShape, Dialog mDialog, View v) {
        // GPS mode: the old route is dropped and the service started, and the stop button stays
        // until stopRecording.
        mapShape = 4;
        fabopen.hide();
        isFabOpen = false;
        isLocationCalled = false;
        PlayActivity.mapCurrentShape = mapCurrentShape;
        prefManager.setMapCurrentShape(mapCurrentShape);
        txtDistanceType.setText(mapCurrentShape);
        fabStop.setVisibility(View.VISIBLE);
        recordingFlag = true;
        // listRoute.clear empties the shared static list before startRecording replaces it with a
        // new one.
        listRoute.clear();
        startRecording();
        mDialog.dismiss();
    }

    /**
     * This will hide measurement dialog
     *
     * @param mDialog Dialog
     * @param v       Click view
     */
    private void onCloseModeDialog(Dialog mDialog, View v) {
        // When the menu was opened through animateFAB, isFabOpen is still true here, so this call
        // runs the close animation and rotates the main button back.
        animateFAB();
        isLocationCalled = false;
        mDialog.dismiss();
    }

    /**
     * This will set widget listener
     */
    private void bindWidgetEvents() {
        // Requires initUI to have found these views; this binding runs once, from onCreate.
        txtDistance.setOnClickListener(v -> onTxtDistanceClick(v));
        layoutDistance.setOnClickListener(v -> onLayoutDistanceClick(v));
        layoutCopy.setOnClickListener(v -> onLayoutCopyClick(v));
        layoutSave.setOnClickListener(v -> onLayoutSaveClick(v));
        layoutClear.setOnClickListener(v -> onLayoutClearClick(v));
        img_MapHome.setOnClickListener(v -> moveToCurrentLocation(v));
    }

    /**
     * This will copy Distance and Distance type value
     */
    private void copyContent() {
        // Nothing is copied while no value is shown; otherwise value and type are joined with a
        // single space into one plain-text clip.
        if (!txtDistance.getText().toString().isEmpty()) {
            String copiedData = txtDistance.getText().toString() + " " + txtDistanceType.getText().toString();
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", copiedData);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(this, "Data copied successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This will open the measure mode dialog for area
     *
     * @param v
     */
    private void onFabAreaClick(View v) {
        dialogMeasureMode(getResources().getString(R.string.area));
    }

    private void freehandDialog() {
        // Informational dialog for freehand mode; it cannot be cancelled by back or an outside
        // touch, so only Okay closes it.
        Dialog freehandDlg = new Dialog(this);
        Window window = freehandDlg.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        freehandDlg.setCancelable(false);
        freehandDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        freehandDlg.setContentView(R.layout.free_hand_dialog);
        Button btnOkay = freehandDlg.findViewById(R.id.btn_okay);
        btnOkay.setOnClickListener(v -> {
            freehandDlg.dismiss();
        });
        freehandDlg.setCancelable(false);
        freehandDlg.show();
    }

    private void onFabPoiClick(View v) {
        isLocationCalled = false;
        // Switches to point-of-interest mode 0 and blanks the value labels before showing the
        // coordinate dialog.
        mapShape = 0;
        txtDistance.setText("");
        txtDistanceType.setText("");
        openDialog();
        // animateFAB toggles the menu from isFabOpen, and the three rows are then hidden outright
        // whatever the toggle did.
        animateFAB();
        fabLayoutArea.setVisibility(View.GONE);
        fabLayoutDistannce.setVisibility(View.GONE);
        fablayoutpoi.setVisibility(View.GONE);
    }

    /**
     * This will open the measure mode dialog for distance
     *
     * @param v
     */
    private void onFabDistanceClick(View v) {
        dialogMeasureMode(getResources().getString(R.string.distance));

    }

    /**
     * This will clear the map and toggle the fab menu
     *
     * @param v
     */
    private void onFabMainClick(View v) {
        try {
            // Disarms manual point placement and clears the drawing from the map; the point lists
            // are kept, so a later redraw brings them back.
            poiManual = false;
            if (mMap != null) {
                mMap.clear();
            }
            animateFAB();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This will open dialog
     */
    public void openDialog() {
        RelativeLayout layoutLatitudeLongitude, layoutDegree, manualLayout;
        Button btnLatitudeLongitude, btnDegree, btnManual;
        RelativeLayout layoutLatitudeLongitudeInput, layoutDegreeInput;
        EditText edtLatitudeDegree, edtLatitudeMin, edtLatitudeSec;
        EditText edtLongitudeDegree, edtLongitudeMin, edtLongitudeSec;
        EditText edtLatitude, edtLongitude;
        Button btnLatlng, btnCancelLatlng;
        Spinner spiLatitude, spiLongitude;
        Spinner spiLatitudeDegree, spiLongitudeDegree;
        Button btnDegreeLatlng, btnDegreeCancel;
        // One dialog with two input panels, decimal latitude/longitude and
        // degrees-minutes-seconds. The header rows and buttons only switch which panel is visible,
        // and Manual arms the next map click instead of reading any field.
        final Dialog degreeLL = new Dialog(PlayActivity.this);
        degreeLL.requestWindowFeature(Window.FEATURE_NO_TITLE);
        degreeLL.setContentView(R.layout.custom_dialog);
        Window window = degreeLL.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        layoutLatitudeLongitude = degreeLL.findViewById(R.id.latitudelongitudelayout);
        layoutDegree = degreeLL.findViewById(R.id.degreelayout);
        manualLayout = degreeLL.findViewById(R.id.manualLayout);
        btnLatitudeLongitude = degreeLL.findViewById(R.id.btn_latitude_longitude);
        btnDegree = degreeLL.findViewById(R.id.btn_degree);
        btnManual = degreeLL.findViewById(R.id.btn_manual);
        layoutLatitudeLongitudeInput = degreeLL.findViewById(R.id.latitudecontentlayout);
        layoutDegreeInput = degreeLL.findViewById(R.id.degreeContentLayout);
        layoutLatitudeLongitude.setOnClickListener(v -> {
            layoutLatitudeLongitudeInput.setVisibility(View.VISIBLE);
            layoutDegreeInput.setVisibility(View.GONE);
        });
        btnLatitudeLongitude.setOnClickListener(v -> {
            layoutLatitudeLongitudeInput.setVisibility(View.VISIBLE);
            layoutDegreeInput.setVisibility(View.GONE);
        });
        btnDegree.setOnClickListener(v -> {
            layoutLatitudeLongitudeInput.setVisibility(View.GONE);
            layoutDegreeInput.setVisibility(View.VISIBLE);
        });
        layoutDegree.setOnClickListener(v -> {
            layoutLatitudeLongitudeInput.setVisibility(View.GONE);
            layoutDegreeInput.setVisibility(View.VISIBLE);
        });
        manualLayout.setOnClickListener(v -> onManualLayoutClick(degreeLL, v));
        btnManual.setOnClickListener(v -> onManualButtonClick(degreeLL, v));

        //Degree
        edtLatitudeDegree = degreeLL.findViewById(R.id.edtLatDegree);
        edtLatitudeMin = degreeLL.findViewById(R.id.edtLatMin);
        edtLatitudeSec = degreeLL.findViewById(R.id.edtLatSec);

        edtLongitudeDegree = degreeLL.findViewById(R.id.edtLongDegree);
        edtLongitudeMin = degreeLL.findViewById(R.id.edtLngMin);
        edtLongitudeSec = degreeLL.findViewById(R.id.edtLngSec);

        //Latitude Longitude
        edtLatitude = degreeLL.findViewById(R.id.edtLatitude);
        edtLongitude = degreeLL.findViewById(R.id.edtLongitude);
        btnLatlng = degreeLL.findViewById(R.id.btnLatlng);
        btnCancelLatlng = degreeLL.findViewById(R.id.btnCancel);

//Latitude Longitude North South and East West values
        List<String> northsouth = new ArrayList<>();
        // North and south, then east and west, fill the spinners, so each starts on north or east.
        northsouth.add(getResources().getString(R.string.north));
        northsouth.add(getResources().getString(R.string.south));

        //Longitudes
        List<String> eastwest = new ArrayList<>();
        eastwest.add(getResources().getString(R.string.east));
        eastwest.add(getResources().getString(R.string.west));

//Latitude Longitude to degree North South East and  West values from Spinner
        spiLatitude = degreeLL.findViewById(R.id.spiLatitude);
        ArrayAdapter<String> spiLatitudeadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, northsouth);
        spiLatitude.setAdapter(spiLatitudeadapter);
        spiLatitudeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spiLongitude = degreeLL.findViewById(R.id.spiLongitude);
        ArrayAdapter<String> spiLongitudeadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, eastwest);
        spiLongitudeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiLongitude.setAdapter(spiLongitudeadapter);

        //Lat Long Degree

        spiLatitudeDegree = degreeLL.findViewById(R.id.spiLatitude);
        // These look up the same view ids as spiLatitude and spiLongitude, so the degree panel
        // reads the spinners filled above.
        spiLongitudeDegree = degreeLL.findViewById(R.id.spiLongitude);
        btnDegreeCancel = degreeLL.findViewById(R.id.btnCancel1);
        // Both cancel buttons only dismiss; nothing is added.
        btnDegreeCancel.setOnClickListener(v -> degreeLL.dismiss());
        btnCancelLatlng.setOnClickListener(v -> degreeLL.dismiss());
        // The OK button of each panel validates its own fields and adds the marker; the dialog
        // stays open on invalid input.
        btnLatlng.setOnClickListener(v -> {
            addLatLngFromFields(edtLatitude, edtLongitude, degreeLL, v);
        });
        btnDegreeLatlng = degreeLL.findViewById(R.id.btnOk);
        btnDegreeLatlng.setOnClickListener(v -> {
            addDegreeMarker(edtLatitudeDegree, edtLatitudeMin, edtLatitudeSec, spiLatitudeDegree, spiLongitudeDegree, edtLongitudeDegree, edtLongitudeMin, edtLongitudeSec, degreeLL, v);
        });
        degreeLL.show();
    }

    /**
     * This will set POI to Manual Mode
     *
     * @param dialog
     * @param v
     */
    private void onManualLayoutClick(Dialog dialog, View v) {
        // Arms poiManual so the next map click in mode 0 places a marker there.
        poiManual = true;
        dialog.dismiss();
    }

    /**
     * This will set POI tp Manual Mode
     *
     * @param dialog
     * @param v
     */
    private void onManualButtonClick(Dialog dialog, View v) {
        poiManual = true;
        dialog.dismiss();
    }

    /**
     * This will add LatLng to MAP view
     * @param edtLatitude Lattitude edittext
     * @param edtLongitude Longitude edittext
     * @param LatLngDialog Dialog
     * @param v Click view
     */
    private void addLatLngFromFields(EditText edtLatitude, EditText edtLongitude, Dialog LatLngDialog, View v) {
        String latitudetexttxt = edtLatitude.getText().toString();
        String longitudetext = edtLongitude.getText().toString();
        // Empty or unparsable text shows a toast and keeps the dialog open.
        if (latitudetexttxt.equals("") || longitudetext.equals("")) {
            Toast.makeText(getApplicationContext(), "Please fill the value", Toast.LENGTH_LONG).show();
            return;
        }
        double lat, lng;
        try {
            lat = Double.parseDouble(latitudetexttxt);
            lng = Double.parseDouble(longitudetext);
        } catch (NumberFormatException e) {
            Toast.makeText(getApplicationContext(), "Please fill the value", Toast.LENGTH_LONG).show();
            return;
        }
        // Values are not range-checked; LatLng clamps latitude to ±90 and brings longitude into
        // -180 to 180, so a typed longitude of 200 becomes -160.
        LatLng markerLatLng = new LatLng(lat, lng);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(markerLatLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
        markerOptions.draggable(true);
        String latitude = convertLatitudetoDegree(lat);
        String longitude = convertlongitudeToDegree(lng);
        info = new InfoWindowData();
        info.setLatitude(getString(R.string.latitude) + " : " + lat);
        info.setLongitude(String.valueOf(getString(R.string.longitude) + (" : ") + lng));
        info.setDegreelatitude(getString(R.string.degreelatitude) + (" : ") + latitude);
        info.setDegreelongitude(getString(R.string.degreelongitude) + (" : ") + longitude);
        CustomInfoWindowGoogleMapAdapter customInfoWindow = new CustomInfoWindowGoogleMapAdapter(PlayActivity.this);
        mMap.setInfoWindowAdapter(customInfoWindow);
        // Three markers end up at the point: a plain one tagged with the LatLng before the try,
        // infoMarker tagged with the InfoWindowData, and another LatLng-tagged marker after the
        // camera move.
        Marker marker = mMap.addMarker(markerOptions);
        marker.setTag(markerLatLng);
        try {
            infoMarker = mMap.addMarker(markerOptions);
            infoMarker.setTag(info);
            infoMarker.showInfoWindow();
            infoMarker.setPosition(markerLatLng);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lat, lng))
                    .zoom(10)
                    .build();

            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            // The zoom is fixed at 10 for typed coordinates.
            mMap.animateCamera(cameraUpdate);
            mMap.addMarker(markerOptions).setTag(markerLatLng);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        LatLngDialog.dismiss();
    }

    /**
     * This will fetch tExt Image
     * @param marker Marker object
     * @param latitude Latitude value
     * @param longitude Longitude value
     * @param delete Delete value
     */
    public void getTextImg(Marker marker, double latitude, double longitude, boolean delete) {
        try {
            // Acts only in modes 1, 3 and 5; in any other mode the marker is left unchanged.
            if (mapShape == 1 || mapShape == 3 || mapShape == 5) {
                TextPaint textPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(getResources().getColor(R.color.white_color));
                textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
                String stampContent = "";
                // With delete set the label is a fixed hint; otherwise it holds the coordinates
                // formatted as "00.000000", so 5.1 becomes "05.100000" and -5.1 "-05.100000".
                if (delete) {
                    stampContent = "Drag above Area to remove Area";
                } else {
                    stampContent = "Lat: " + new DecimalFormat("00.000000").format(latitude) + "\nLong: " + new DecimalFormat("00.000000").format(longitude);
                }
                // The text is laid out 500 px wide, centred, with 5 px extra line spacing, and the
                // bitmap takes that layout's height.
                StaticLayout mTextLayout = new StaticLayout(stampContent, textPaint, 500, Layout.Alignment.ALIGN_CENTER, 1.0f, 5.0f, true);
                textBitmap = null;
                // textBitmap is replaced on each call and filled with the primary colour before
                // the text is drawn onto it.
                textBitmap = Bitmap.createBitmap(500, mTextLayout.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas bitmapCanvas = new Canvas(textBitmap);
                Paint backgroundPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setStyle(Paint.Style.FILL);
                backgroundPaint.setColor(getResources().getColor(R.color.colorPrimary));
                bitmapCanvas.drawPaint(backgroundPaint);
                bitmapCanvas.save();
                bitmapCanvas.translate(0, 0);
                mTextLayout.draw(bitmapCanvas);
                bitmapCanvas.restore();
                BitmapDescriptorFactory.fromBitmap(textBitmap);
                LatLng markerLatLng = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(markerLatLng);
                // The marker's title is set to the same text and its info window opened.
                marker.setTitle(stampContent);
                marker.setVisible(true);
                marker.showInfoWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This will check for location permission
     *
     * @return true or false
     */
    public boolean checkLocationPermission() {
        // Returns true only when fine and coarse location are both granted; otherwise it starts a
        // request and returns false, and the answer arrives in onRequestPermissionsResult under
        // request code 99.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            // From Android 13 the request names the media images permission in place of the read
            // and write storage pair asked for below that version.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(this, new String[]{
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.READ_MEDIA_IMAGES},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.READ_MEDIA_IMAGES},
                            MY_PERMISSIONS_REQUEST_LOCATION);

                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(this, new String[]{
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_LOCATION);

                }
            }
        }
        return false;
    }

    /**
     * This will clear routes
     */
    public void clearRoute() {
        // Removes only the polylines recorded in polylines and forgets them; markers, polygons and
        // untracked lines stay.
        for (Polyline line : polylines) {
            line.remove();
        }
        polylines.clear();
    }

    /**
     * This will clear screen
     */
    public void clearScreen() {
        try {
            // Resets the drawing, both point lists, the labels and the tool flags, returns to mode
            // 0 and stops any recording.
            if (mMap != null) {
                mMap.clear();
            }
            areaPoints.clear();
            listLine.clear();
            txtDistanceType.setText("");
            txtDistance.setText("");
            fabClose.hide();
            fabclear.setVisibility(View.GONE);
            fabopen.show();
            // isFabOpen is set true first so that the animateFAB call below takes its close
            // branch, leaving the menu collapsed with the main button showing.
            isFabOpen = true;

            checkdrawarea = false;
            isEraseTools = false;
            mapShape = 0;
            // stopRecording also clears listRoute, hides the stop button and unbinds the service.
            stopRecording();
            animateFAB();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This will show clear map dialog
     */
    public void dialogClear() {
        // Mode 0 and the manual flag are reset as soon as the dialog opens, before the user
        // answers, so even "No" leaves clicks in point-of-interest mode.
        mapShape = 0;
        poiManual = false;
        Dialog deleteDlg = new Dialog(this);
        Window window = deleteDlg.getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        deleteDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        deleteDlg.setContentView(R.layout.dialog_clear);
        TextView txtYes = deleteDlg.findViewById(R.id.txtDialog_Yes);
        TextView txtNo = deleteDlg.findViewById(R.id.txtDialog_No);
        txtYes.setOnClickListener(v -> onClearConfirmed(deleteDlg, v));
        txtNo.setOnClickListener(v -> deleteDlg.dismiss());
        // Not cancellable, so only Yes or No closes it.
        deleteDlg.setCancelable(false);
        deleteDlg.show();
    }

    /**
     * This will show GeoMeasuremnt dialog
     */
    public void dialogGeoMeasure() {
        // Plain help dialog with one OK button; it stays cancellable by back or an outside touch.
        final Dialog gmDlg = new Dialog(this);
        Window window = gmDlg.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        gmDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gmDlg.setContentView(R.layout.dialog_geo_measure);
        TextView txtDialog_ok = gmDlg.findViewById(R.id.txtDialog_ok);
        txtDialog_ok.setOnClickListener(v -> gmDlg.dismiss());
        gmDlg.show();
    }

    /**
     * this will show Group dialog
     */
    public void dialogGroup() {
        final Dialog groupDialog = new Dialog(this);
        Window window = groupDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        groupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        groupDialog.setContentView(R.layout.dialog_group);
        // Outside touches do not close it, but back still does.
        groupDialog.setCanceledOnTouchOutside(false);
        Spinner spnGroup = groupDialog.findViewById(R.id.spnGroup);
        EditText etFileName = groupDialog.findViewById(R.id.etFileName);
        // Places the cursor after any prefilled file name.
        etFileName.setSelection(etFileName.getText().toString().length());
        Button btnSave = groupDialog.findViewById(R.id.btnGroupSave);
        Button btnSaveCancel = groupDialog.findViewById(R.id.btnGroupCancel);
        TextView txtCreateGroup = groupDialog.findViewById(R.id.txtCreateGroup);
        // The spinner lists only groups whose type matches the stored shape.
        getAllGroupName();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrGroupName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnGroup.setAdapter(adapter);
        txtCreateGroup.setOnClickListener(v -> onCreateGroupClick(txtCreateGroup, v));
        // Save reads the spinner and file name at click time and runs the whole save in
        // onSaveMeasureClick.
        btnSave.setOnClickListener(v -> onSaveMeasureClick(spnGroup, etFileName, groupDialog, v));
        btnSaveCancel.setOnClickListener(v1 -> groupDialog.dismiss());
        groupDialog.show();
    }

    /**
     * This will show measure mode dialog
     *
     * @param mapCurrentShape Area/Distance
     */
    public void dialogMeasureMode(String mapCurrentShape) {
        final Dialog mDialog = new Dialog(this);
        // Neither back nor an outside touch closes it; one of the three choices or the close icon
        // must be tapped.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_measure_mode);
        TextView txtDialog_ManualMeasure = mDialog.findViewById(R.id.txtDialog_ManualMeasure);
        TextView txtDialog_GpsMeasure = mDialog.findViewById(R.id.txtDialog_GpsMeasure);
        TextView txtDialog_freehand = mDialog.findViewById(R.id.txtDialog_freehand);
        ImageView imgDialog_close = mDialog.findViewById(R.id.close);
        // The three mode rows are hidden while the dialog is up; each choice hides the main button
        // instead, and closing runs animateFAB.
        fabLayoutArea.setVisibility(View.GONE);
        fabLayoutDistannce.setVisibility(View.GONE);
        fablayoutpoi.setVisibility(View.GONE);
        String str_Measure_Area = getResources().getString(R.string.area_is);
        String str_Length = getResources().getString(R.string.distance_is);
        // The shape passed in, the area or distance string, is handed to the chosen mode and
        // decides between its area and distance variants.
        txtDialog_ManualMeasure.setOnClickListener(v -> selectManualMode(mapCurrentShape, str_Measure_Area, str_Length, mDialog, v));
        txtDialog_freehand.setOnClickListener(v -> selectFreehandMode(mapCurrentShape, str_Measure_Area, str_Length, mDialog, v));
        txtDialog_GpsMeasure.setOnClickListener(v -> selectGpsMode(mapCurrentShape, mDialog, v));
        imgDialog_close.setOnClickListener(v -> onCloseModeDialog(mDialog, v));
        mDialog.show();
    }

    /**
     * This will show Measurement type dialog
     */
    public void dialogMeasureType() {
        Dialog actionDlg = new Dialog(this);
        Window window = actionDlg.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        actionDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionDlg.setContentView(R.layout.dialog_mesure_type);
        ListView listview_mesureType = actionDlg.findViewById(R.id.listview_dialog_mesuretyp);
        String[] mesuretyp;
        // The unit list follows the replayed type in playIsDistance, not the current mode; any
        // other value leaves the list without an adapter.
        switch (playIsDistance) {
            case "0":
                mesuretyp = getResources().getStringArray(R.array.array_mesureType_area);
                listview_mesureType.setAdapter(new DialogMeasureTypeAdapter(this, mesuretyp));
                break;
            case "1":
                mesuretyp = getResources().getStringArray(R.array.array_mesureType_distance);
                listview_mesureType.setAdapter(new DialogMeasureTypeAdapter(this, mesuretyp));
                break;
        }
        actionDlg.show();
        listview_mesureType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped row's checkbox image is changed, and the dialog closes right
                // after.
                ImageView imgDialog_measureType = view.findViewById(R.id.imgDialog_mesureType);
                imgDialog_measureType.setImageResource(R.mipmap.ic_checkbox_checked);
                if (playIsDistance.equalsIgnoreCase("0")) {
                    // The tapped row's position is stored as the unit index, as a string, and the
                    // value is recomputed at once from areaPoints.
                    prefManager.setMeasureTypeArea(String.valueOf(position));
                    if (prefManager.getMeasureTypeArea().length() > 0) {
                        String str_Measure = Utils.measureArea(PlayActivity.this, areaPoints, Integer.parseInt(prefManager.getMeasureTypeArea()));
                        setCalculation(str_Measure, "Area");
                    }
                } else if (playIsDistance.equalsIgnoreCase("1")) {
                    prefManager.setMeasureTypeDistance(String.valueOf(position));
                    if (prefManager.getMeasureTypeDistance().length() > 0) {
                        // In distance mode the distance is computed from listLine, which holds
                        // the replayed points and those added since.
                        String str_Length = Utils.getLineDistance(listLine, Integer.parseInt(prefManager.getMeasureTypeDistance()));
                        setCalculation(str_Length, "Distance");
                    }
                }
                // The dialog closes after any selection.
                actionDlg.dismiss();
            }
        });
    }

    /**
     * This will get all group names
     */
    public void getAllGroupName() {
        ArrayList<GroupBean> groupList = new ArrayList<>();
        // Rows are read by column position, 0 id, 1 name and 2 type; a null or empty cursor gives
        // an empty list, and a non-null cursor is closed either way.
        Cursor cursor = dbHelper.getAllGroup();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                GroupBean bean = new GroupBean();
                int id = cursor.getInt(0);
                String groupName = cursor.getString(1);
                String groupType = cursor.getString(2);
                bean.setId(id);
                bean.setGroupName(groupName);
                bean.setGroupType(groupType);
                groupList.add(bean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // Any stored shape other than "Area" or "Distance" leaves arrGroupName as it was.
        String mapCurrentShape = prefManager.getMapCurrentShape();
        switch (mapCurrentShape) {
            case "Area": {
                arrGroupName.clear();
                for (int i = 0; i < groupList.size(); i++) {
                    if (groupList.get(i).getGroupType().equals("Area")) {
                        arrGroupName.add(groupList.get(i).getGroupName());
                    }
                }
                break;
            }
            case "Distance": {
                arrGroupName.clear();
                for (int i = 0; i < groupList.size(); i++) {
                    if (groupList.get(i).getGroupType().equals("Distance")) {
                        arrGroupName.add(groupList.get(i).getGroupName());
                    }
                }
                break;
            }
        }
    }

    /**
     * This will set Area Measure based on selected distance in measurement
     *
     * @param str_calculation Area value
     */
    public void setCalculation(String str_calculation) {

        try {
            // Expects "value#unit": "12.5#u" shows "12.5" and "Area u" or "Distance u", chosen by
            // the shared mapCurrentShape. Without a '#', get(1) throws IndexOutOfBoundsException,
            // which is caught after the value label is already set, so the type label keeps its
            // old text.
            List<String> listCalculation = Arrays.asList(str_calculation.split("#"));
            txtDistance.setText(listCalculation.get(0));
            if (mapCurrentShape.equals("Area")) {
                txtDistanceType.setText("Area" + " " + listCalculation.get(1));
            } else {
                txtDistanceType.setText("Distance" + " " + listCalculation.get(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This will set Distance Measure based on selected distance in measurement
     *
     * @param str_calculation
     * @param shape
     */
    public void setCalculation(String str_calculation, String shape) {

        try {
            // Same split as the one-argument form, but the caller names the shape, so the label
            // does not depend on mapCurrentShape.
            List<String> listCalculation = Arrays.asList(str_calculation.split("#"));
            txtDistance.setText(listCalculation.get(0));
            if (shape.equals("Area")) {
                txtDistanceType.setText("Area" + " " + listCalculation.get(1));
            } else {
                txtDistanceType.setText("Distance" + " " + listCalculation.get(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This will animate Fab Buttons
     */
    public void animateFAB() {
        // Open state: rotate back and hide the three rows with the close animation; closed state:
        // the reverse. Each row's visibility is set before its animation starts.
        if (isFabOpen) {
            fabopen.startAnimation(rotate_backward);
            fabLayoutDistannce.setVisibility(View.GONE);
            fabLayoutArea.setVisibility(View.GONE);
            fablayoutpoi.setVisibility(View.GONE);
            fabLayoutDistannce.startAnimation(fab_close);
            fabLayoutArea.startAnimation(fab_close);
            fablayoutpoi.startAnimation(fab_close);
            isFabOpen = false;
        } else {
            fabopen.startAnimation(rotate_forward);
            fabLayoutDistannce.setVisibility(View.VISIBLE);
            fabLayoutArea.setVisibility(View.VISIBLE);
            fablayoutpoi.setVisibility(View.VISIBLE);
            fabLayoutDistannce.startAnimation(fab_open);
            fabLayoutArea.startAnimation(fab_open);
            fablayoutpoi.startAnimation(fab_open);
            isFabOpen = true;
        }
    }

    /**
     * This will start recording
     */
    public void startRecording() {
        // A fresh list replaces listRoute, so a reference to the old list no longer sees new
        // points.
        listRoute = new ArrayList<>();
        isStart = true;
        isStop = false;
        PrefManager.setIsRunning(true);

        Utils.printLog("startRecording", running + "");

        // From Android 8.0 the service is started as a foreground service; earlier versions use
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, GpsService.class));
        } else {
            startService(new Intent(this, GpsService.class));
        }
        // The binding from onStart must have connected, since myService is used here without a
        // check.
        myService.setCallbacks(this);
        // Tracking starts only when not already running and when both the map and the service
        // exist; the map is handed to the service together with this activity.
        if (!running) {
            running = true;
            if (mMap != null && myService != null) {
                Utils.printLog("Service", running + "");
                myService.GPSTracker(PlayActivity.this, mMap);
            }

        }
    }

    public void stopRecording() {
        try {
            Utils.printLog("stopRecording", "stopRecording");

            // Undoes startRecording: the stop button goes, the main button returns with its rotate
            // animation and the map is cleared.
            fabStop.setVisibility(View.GONE);
            recordingFlag = false;
            listRoute.clear();
            fabopen.show();
            fabopen.startAnimation(rotate_backward);
            if (mMap != null) {
                mMap.clear();
            }
            isStart = false;
            isStop = true;
            running = false;
            PrefManager.setIsRunning(false);
            // Assigning a new list to GpsService.latLngArrayList drops the points the service had
            // collected.
            GpsService.latLngArrayList = new ArrayList<>();
            // The service is stopped and its callbacks cleared through myService directly; an
            // exception here is logged and skips the unbind below.
            myService.stopSelf();
            stopService(new Intent(this, GpsService.class));
            myService.setCallbacks(null);
            stopService(new Intent(this, GpsService.class));
            // After unbinding, onStart binds again only the next time the screen is started.
            if (bound) {
                unbindService(serviceConnection);
                bound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This will build and connect the Google API client for location updates
     */
    protected synchronized void connectGoogleApi() {
        // Each call builds and connects a new client and replaces mGoogleApiClient; connecting is
        // asynchronous, and location updates start in onConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * This will success dialog
     */
    private void successdialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancellable; its only button goes to the saved list through openSavedMeasures.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.saved_measure_dialog_layout);
        TextView txt_saved_msg = dialog.findViewById(R.id.txt_saved_msg);
        txt_saved_msg.setText(getResources().getString(R.string.file_saved));
        TextView txt_okay = dialog.findViewById(R.id.txt_okay);
        txt_okay.setOnClickListener(v -> openSavedMeasures(dialog, v));
        dialog.show();

    }

    /**
     * This will save measure data on database
     *
     * @param groupId      Group Id
     * @param measureName  Measure Name
     * @param points       Points
     * @param isDistance   isDistance
     * @param currentDate  Current DateTime
     * @return boolean value
     */
    public boolean saveData(int groupId, String measureName, String points, String isDistance, String currentDate) {
        // The current mapShape is stored with the points, the group id and the "0"/"1" distance
        // flag; the boolean result comes from DatabaseHelper.
        return dbHelper.saveGroupData(groupId, measureName, points,isDistance,mapShape, currentDate);

    }

    /**
     * This will remove Marker on clicking marker
     *
     * @param latitude latitude value
     * @param longitude longitude value
     * @param marker Marker Object
     * @param dialog Dialog
     * @param which Which
     */
    private void removeMarkerAt(double latitude, double longitude, Marker marker, DialogInterface dialog, int which) {
        // Runs when the delete prompt is confirmed; latitude and longitude are the marker position
        // captured at click time, and points are matched by exact equality of both coordinates.
        if (mapShape == 0) {
            ArrayList<LatLng> remainingPoints = new ArrayList<>();

            for (int i = 0; i < areaPoints.size(); i++) {
                double lat = areaPoints.get(i).latitude;
                double lng = areaPoints.get(i).longitude;
                if (latitude == lat && longitude == lng) {
                    marker.remove();

                    // The matching slot is overwritten, but only remainingPoints, which leaves out that
                    // point, is passed on for redrawing.
                    areaPoints.set(i, marker.getPosition());
                } else {
                    remainingPoints.add(areaPoints.get(i));
                }
            }
            // With the "Remove" action drawArea replaces areaPoints with remainingPoints, so the list
            // ends up without the removed point.
            drawArea(remainingPoints, "Remove");

        } else if (mapShape == 1) {
            ArrayList<LatLng> remainingPoints = new ArrayList<>();
            // A lone point is removed by clearing the list, without a redraw, so the value labels
            // keep their last text.
            if (areaPoints.size() == 1) {
                marker.remove();
                areaPoints.clear();
            } else {
                for (int i = 0; i < areaPoints.size(); i++) {
                    double lat = areaPoints.get(i).latitude;
                    double lng = areaPoints.get(i).longitude;
                    if (latitude == lat && longitude == lng) {
                        marker.remove();
                        areaPoints.set(i, marker.getPosition());
                    } else {
                        remainingPoints.add(areaPoints.get(i));
                    }
                }
                drawArea(remainingPoints, "Remove");
            }
        } else if (mapShape == 3) {
            // Mode 3 applies the same rule to listLine and redraws through drawLines with
            // "Remove", which rebuilds listLine from the remaining points; other modes do nothing
            // on confirm.
            ArrayList<LatLng> remainingPoints = new ArrayList<>();
            if (listLine.size() == 1) {
                marker.remove();
                listLine.clear();
            } else {
                for (int i = 0; i < listLine.size(); i++) {
                    double lat = listLine.get(i).latitude;
                    double lng = listLine.get(i).longitude;
                    if (latitude == lat && longitude == lng) {
                        marker.remove();
                        listLine.set(i, marker.getPosition());
                    } else {
                        remainingPoints.add(listLine.get(i));
                    }
                }
                drawLines(remainingPoints, "Remove");
            }
        }
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // The position is captured now, before the dialog opens, and used for matching when the
        // user confirms.
        double latitude = marker.getPosition().latitude;
        double longitude = marker.getPosition().longitude;
        try {
            // In mode 0 the point-of-interest window is reopened, since returning true below
            // suppresses the map's default info window and camera move.
            if (mapShape == 0) {

                if (infoMarker != null) {
                    infoMarker.showInfoWindow();
                }
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Remove Pin");
            alertDialog.setMessage("Are you sure you wan't to delete this pin");
            // Cancel does nothing and the marker stays.
            alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> removeMarkerAt(latitude, longitude, marker, dialog, which));
            alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.create().show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void doSomething() {
    }

    @Override
    public String distance() {
        return null;
    }

    /**
     * Redraws the area from scratch: the map is cleared, then every point gets a draggable marker
     * tagged with its LatLng and the polygon is filled. "Add" draws the list it is given, while
     * "Remove" first copies that list into areaPoints; both recompute the area from areaPoints
     * once a unit is chosen.
     */
    public void drawArea(ArrayList<LatLng> ll, String str) {
        try {

            if (mMap != null) {
                mMap.clear();
            }

            if (str.equals("Add")) {

                for (int i = 0; i < ll.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(ll.get(i));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    mMap.addMarker(markerOptions).setTag(ll.get(i));
                }
                // Only the "Add" polygon is kept in areaPolygone.
                PolygonOptions polygonOptions = new PolygonOptions().addAll(ll).fillColor(getResources().getColor(R.color.gray_light)).strokeColor(getResources().getColor(R.color.black_color)).strokeWidth(5f);
                areaPolygone = mMap.addPolygon(polygonOptions);
                if (prefManager.getMeasureTypeArea().length() > 0) {
                    setCalculation(Utils.measureArea(this, areaPoints, Integer.parseInt(prefManager.getMeasureTypeArea())));
                }
            } else if (str.equals("Remove")) {
                // areaPoints is emptied first, so when callers pass a list built from it, the
                // rebuilt list comes only from that copy.
                areaPoints.clear();
                for (int i = 0; i < ll.size(); i++) {
                    areaPoints.add(ll.get(i));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(ll.get(i));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    mMap.addMarker(markerOptions).setTag(ll.get(i));
                }
                PolygonOptions polygonOptions = new PolygonOptions().addAll(areaPoints).fillColor(getResources().getColor(R.color.gray_light)).strokeColor(getResources().getColor(R.color.black_color)).strokeWidth(5f);
                mMap.addPolygon(polygonOptions);
                if (prefManager.getMeasureTypeArea().length() > 0) {
                    setCalculation(Utils.measureArea(this, areaPoints, Integer.parseInt(prefManager.getMeasureTypeArea())));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This will draw area when area dofined
     *
     * @param ll  LatLngList Object
     */
    public void drawArea(ArrayList<LatLng> ll) {

        // Replay drawing: unlike the two-argument form it neither clears the map nor computes a
        // value, and it needs at least one point because the camera targets ll.get(0).
        for (int i = 0; i < ll.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(ll.get(i));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
            markerOptions.draggable(true);
            mMap.addMarker(markerOptions).setTag(ll.get(i));
        }
        // Replay polygons use area_color, while edited ones use gray_light.
        PolygonOptions polygonOptions = new PolygonOptions().addAll(ll).fillColor(getResources().getColor(R.color.area_color)).strokeColor(getResources().getColor(R.color.black_color)).strokeWidth(5f);
        mMap.addPolygon(polygonOptions);
        // The camera first animates to the first point at zoom 16, then zoomRoute moves it to fit
        // every point.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(ll.get(0).latitude, ll.get(0).longitude))
                .zoom(16)
                .build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.animateCamera(cameraUpdate);
        zoomRoute(ll);
    }

    /**
     * This will draw Lines based on Latitude Longitude using polyline
     *
     * @param ll  Latitude Longitude List
     * @param str Drawing action
     */
    public void drawFreehandLines(ArrayList<LatLng> ll, String str) {
        // An empty list leaves the map untouched; otherwise the map is cleared and, for "Add"
        // only, the lines are redrawn and the distance recomputed.
        if (ll.size() > 0) {
            if (mMap != null) {
                mMap.clear();
            }
            if (str.equals("Add")) {
                // One polyline through every point is added per point, each styled through its
                // index in polylines.
                for (int i = 0; i < ll.size(); i++) {
                    PolylineOptions options = new PolylineOptions().addAll(ll);
                    polylines.add(mMap.addPolyline(options));
                    polylines.get(i).setColor(getResources().getColor(R.color.line_color));
                    polylines.get(i).setWidth(10);
                }
                if (prefManager.getMeasureTypeDistance().length() > 0) {
                    setCalculation(Utils.getLineDistance(ll, Integer.parseInt(prefManager.getMeasureTypeDistance())));
                }
            }
        }
    }

    /**
     * This will draw a freehand area polygon with its first marker
     *
     * @param ll
     * @param str
     */
    public void drawFreehandArea(ArrayList<LatLng> ll, String str) {

        try {
            if (mMap != null) {
                mMap.clear();
            }

            // Only "Add" draws; the map is still cleared for any action.
            if (str.equals("Add")) {
                for (int i = 0; i < ll.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(ll.get(i));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    // Only the first point gets a marker; the rest of the outline is shown by the
                    // polygon alone.
                    if (i == 0 || i == ll.size()) {
                        mMap.addMarker(markerOptions).setTag(ll.get(i));
                    }
                }
                PolygonOptions polygonOptions = new PolygonOptions().addAll(ll).fillColor(getResources().getColor(R.color.gray_light)).strokeColor(getResources().getColor(R.color.black)).strokeWidth(10f);
                mMap.addPolygon(polygonOptions);
                if (prefManager.getMeasureTypeArea().length() > 0) {
                    // The value is computed from areaPoints, which callers pass as ll.
                    setCalculation(Utils.measureArea(this, areaPoints, Integer.parseInt(prefManager.getMeasureTypeArea())));
                }
                // Setting checkdrawarea changes freehand clicks in onMapClicked: from now on they
                // add markers only with the erase tool.
                checkdrawarea = true;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }



    /**
     * This will draw Lines based on Latitude Longitude
     *
     * @param ll  Latitude Longitude List
     */
    public void drawLines(ArrayList<LatLng> ll) {
        // Replay drawing for distances: markers tagged with each point, one polyline 5 px wide,
        // then the same camera moves as the replay drawArea; it needs a non-empty list.
        for (int i = 0; i < ll.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(ll.get(i));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
            markerOptions.draggable(true);
            mMap.addMarker(markerOptions).setTag(ll.get(i));
        }
        PolylineOptions options = new PolylineOptions().addAll(ll);
        Polyline polyline = mMap.addPolyline(options);
        polyline.setColor(getResources().getColor(R.color.line_color));
        polyline.setWidth(5);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(ll.get(0).latitude, ll.get(0).longitude))
                .zoom(16)
                .build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.animateCamera(cameraUpdate);
        zoomRoute(ll);
    }

    /**
     * This will draw Lines based on Latitude Longitude using polyline on clicking on map
     */
    public void drawLines(ArrayList<LatLng> lineList, String str) {
        // An empty list leaves the map untouched. clearRoute runs before mMap.clear so polylines
        // starts empty, which keeps the index i in the loops pointing at the line just added.
        if (lineList.size() > 0) {
            clearRoute();
            if (mMap != null) {
                mMap.clear();
            }

            if (str.equals("Add")) {
                // With "Add", each point adds its marker and another polyline through the whole
                // list, so n points give n overlapping lines.
                for (int i = 0; i < lineList.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(lineList.get(i));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    mMap.addMarker(markerOptions).setTag(lineList.get(i));
                    PolylineOptions options = new PolylineOptions().addAll(lineList);
                    polylines.add(mMap.addPolyline(options));
                    polylines.get(i).setColor(getResources().getColor(R.color.line_color));
                    polylines.get(i).setWidth(5);
                }
                // The distance comes from the list passed in, and the one-argument setCalculation
                // labels it by mapCurrentShape.
                if (prefManager.getMeasureTypeDistance().length() > 0) {
                    setCalculation(Utils.getLineDistance(lineList, Integer.parseInt(prefManager.getMeasureTypeDistance())));
                }
            } else if (str.equals("Remove")) {
                // With "Remove", listLine is rebuilt from lineList; each iteration draws a line
                // through the points copied so far, so the last one spans them all.
                listLine.clear();
                for (int i = 0; i < lineList.size(); i++) {
                    listLine.add(lineList.get(i));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(lineList.get(i));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    mMap.addMarker(markerOptions).setTag(lineList.get(i));
                    PolylineOptions options = new PolylineOptions().addAll(listLine);
                    polylines.add(mMap.addPolyline(options));
                    polylines.get(i).setColor(getResources().getColor(R.color.line_color));
                    polylines.get(i).setWidth(5);
                }
                if (prefManager.getMeasureTypeDistance().length() > 0) {
                    setCalculation(Utils.getLineDistance(lineList, Integer.parseInt(prefManager.getMeasureTypeDistance())));
                }
            }
        }
    }
/**
 * Called from onServiceConnected, so myService is already set when it runs.
 */
private void registerMySerice() {
        myService.setCallbacks(this);

        }

    @Override
    public boolean start() {


        return false;
    }

    @Override
    public boolean stop() {


        return false;
    }

    /**
     * This will move the camera so that all points are visible
     *
     * @param latLngList LatLng List
     */
    private void zoomRoute(ArrayList<LatLng> latLngList) {
        // Moves the camera without animation to the bounds of all points with 150 px padding.
        // builder.build throws IllegalStateException when no point was included, and moveCamera
        // with padded bounds throws if the map view has not been laid out yet; both are caught and
        // logged.
        try {
            if (mMap != null || latLngList != null || latLngList.size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                for (int i = 0; i < latLngList.size(); i++) {
                    builder.include(latLngList.get(i));
                }
                try {
                    LatLngBounds bounds = builder.build();
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    }
