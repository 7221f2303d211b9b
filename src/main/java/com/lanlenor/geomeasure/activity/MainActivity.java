package com.lanlenor.geomeasure.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlenor.geomeasure.Ads.ShowAdmobAds;
import com.lanlenor.geomeasure.Model.AreaModel;
import com.lanlenor.geomeasure.Model.LineModel;
import com.lanlenor.geomeasure.Model.SearchCity;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.CustomInfoWindowGoogleMapAdapter;
import com.lanlenor.geomeasure.adapter.DialogMeasureTypeAdapter;
import com.lanlenor.geomeasure.adapter.SearchCityAdapter;
import com.lanlenor.geomeasure.bean.ApiKeyMainObject;
import com.lanlenor.geomeasure.bean.ElevationMainObject;
import com.lanlenor.geomeasure.bean.ElevationResults;
import com.lanlenor.geomeasure.bean.GeoCodingMainObject;
import com.lanlenor.geomeasure.bean.GroupBean;
import com.lanlenor.geomeasure.bean.InfoWindowData;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.GpsService;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.others.MyApplication;
import com.lanlenor.geomeasure.utilities.AsyncVolleyRequest;
import com.lanlenor.geomeasure.utilities.CompleteTaskListner;
import com.lanlenor.geomeasure.utilities.ConnectionDetector;
import com.lanlenor.geomeasure.utilities.Constant;
import com.lanlenor.geomeasure.utilities.PrefHandler;
import com.lanlenor.geomeasure.utilities.SessionManager;
import com.lanlenor.geomeasure.utilities.Utils;
import com.android.volley.Request;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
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
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen for measuring areas and distances. It receives callbacks from the map, the navigation
 * drawer, the location API and the bound GpsService.
 * It draws distance lines and area polygons, measures them, and saves them into groups.
 */
public class MainActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, CompleteTaskListner, ServiceCallbacks {
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Name of the private preferences file that the GPS broadcast receiver opens into sharedPrefs
     * each time a broadcast arrives.
     */
    public static final String SHARED_PREFS = "shared_prefs";
    /**
     * Request code sent with the permission request in requestLocationPermissions;
     * onRequestPermissionsResult reacts only to this code.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Always 0.0. Locals of the same name in onMapClick and onMarkerClick hide these inside those
     * methods.
     * dragArea declares locals with these names, and inside it they shadow these constants.
     */
    public static final double latitude = 0.0;
    public static final double longitude = 0.0;
    /**
     * Current shape text, the R.string.area or R.string.distance string that dialogMeasureMode
     * receives. Being static, it outlives a recreated activity. onResume copies it into
     * preferences even when it is null, and setCalculation compares it with the literal "Area" to
     * choose the label prefix.
     */
    public static String mapCurrentShape;
    /**
     * Route points of the current recording. startRecording replaces it with a new list and
     * stopRecording clears it. setDistance reads it when mapShape is 4.
     * Static and shared by the receiver and the drawing code; the receiver swaps in a new list
     * rather than editing this one.
     */
    public static ArrayList<LatLng> listRoute = new ArrayList();
    /**
     * Search panel state for the toolbar search item: 0 means hidden and 1 means shown. Each press
     * of ic_search flips it.
     */
    public static int _search_layout = 0;
    /**
     * True while a route recording is running. saveMeasurement saves listRoute only when this is
     * false, so the save and stop paths clear it as they open the group dialog.
     */
    private static boolean recordingFlag = false;
    /**
     * Tap mode. 1 adds area points and 3 adds line points, one per tap. 5 (area) and 6 (line) use
     * a draggable pen or eraser marker. 0 drops a single info pin.
     * The measurement start methods set 1 area, 3 distance, 4 route recording, 5 freehand area
     * and 6 freehand distance.
     * Static, so every instance shares it. Reset to 0 by clearScreen() and by Yes in dialogClear().
     * getTextImg draws a label only when mapShape is 1, 3 or 5; picking POI resets it to 0.
     * removeMarker treats 0 and 1 as area modes and 3 as line mode; other values make it do
     * nothing.
     */
    private static int mapShape = 0;
    /**
     * Saved map type, read in initUI. onMapReady maps 1 to normal, 2 to satellite, 3 to hybrid and
     * 4 to terrain; any other value leaves the map's default type.
     */
    private static int mapType;
    /**
     * Count of consecutive elevation replies whose status is not "OK". completeTask retries while
     * the count is 1 or 2, and resets it on the third failure or on any success.
     */
    private static int elevationApiCount = 0;
    /**
     * Same counter for geocoding replies, used by completeTask's type 2 branch.
     */
    private static int geoCodingApiCount = 0;
    /**
     * "true" or "false" once the remember box in the saved-location dialog has been toggled, and
     * empty before that. callSearch reads it to decide whether to ask again.
     */
    String checkBoxState = "";
    /**
     * "Yes" or "No" from the saved-location dialog. GetLocation stores the found place as the
     * start location only after a Yes.
     */
    String dialogChoice = "";
    RecyclerView cityRecycler;
    SearchCityAdapter searchCityAdapter;
    public NavigationView navigationView;
    LocationManager locationManager;
    /**
     * elevationApiCall checks it before each request; when offline, a toast is shown and no
     * request is sent.
     */
    private final ConnectionDetector cd = new ConnectionDetector(this);
    /**
     * Preferences holding the map type, tap mode, current shape and the chosen unit indexes.
     * sendRegistrationToServer replaces it with a new instance.
     */
    private PrefManager prefrence = new PrefManager(this);
    /**
     * Null until onMapReady, so paths that may run earlier check it first.
     */
    private GoogleMap mMap;
    /**
     * Built only once location permission is granted, in onMapReady or onRequestPermissionsResult.
     * onStart connects it again and onStop disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;
    private final DatabaseHelper dbHelper = new DatabaseHelper(this);
    // Points List
    private final ArrayList<LatLng> listArea = new ArrayList<>();
    /**
     * Freehand line points (tap mode 6). Pen drags append to it and the eraser thins it; it is
     * saved and totalled in mode 6.
     */
    private ArrayList<LatLng> listLine = new ArrayList();
    // The points last sent to the elevation service, for its retry and the chart.
    private ArrayList<LatLng> elevationLatLngs = new ArrayList<>();
    private final ArrayList<Marker> markerArrayList = new ArrayList();
    /**
     * Last device position from onLocationChanged, or the remembered search place on the first
     * update. The home button centres the camera here at zoom 19.
     */
    private double currentLatitude = 0.00D;
    private double currentLongitude = 0.00D;
    private double onstartlat;
    private double onstartlng;
    private LocationRequest mLocationRequest;
    private ImageView img_MapHome;
    private TextView txtCancelRecording;
    private TextView txtStartRecording;
    private TextView tvAccuracy;
    private RelativeLayout layoutDistance;
    private RelativeLayout layoutClear;
    private RelativeLayout layoutCopy;
    private RelativeLayout layoutSave;
    private LinearLayout adlayout;
    private LinearLayout designLayout;
    private ScrollView scrollView;
    private Button fabclear;
    private FloatingActionButton fab;
    private FloatingActionButton fabStop;
    private FloatingActionButton fabClose;
    private LinearLayout fabLayoutArea;
    private LinearLayout fabLayoutDistannce;
    private LinearLayout fablayoutpoi;
    private LinearLayout layoutRecording;
    private LinearLayout layoutSearch;
    private EditText etSearch;
    private ProgressDialog dialog;
    /**
     * Polylines drawn by drawLines and drawFreehandLines, kept so clearRoute can take them off the
     * map.
     */
    private final List<Polyline> polylines = new ArrayList();
    /**
     * Group names offered in the save dialog's spinner. getAllGroupName refills it with the groups
     * whose type matches the current shape.
     */
    private final ArrayList<String> arrGroupName = new ArrayList<>();
    /**
     * Polygon from the last drawArea "Add" call. The list overload of dragArea moves its points.
     */
    private Polygon areaPolygone;
    private ImageView imgSearch;
    /**
     * Saved search names, parallel to searchCities. Both are reloaded from the database on every
     * change of the search text, and filter narrows the names.
     */
    ArrayList<String> searchCityNames;
    ArrayList<SearchCity> searchCities;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Pin details (decimal and degree text) built most recently for a dropped pin. It becomes
     * markerlatitude's tag, which the custom info window and copyContent read.
     */
    private InfoWindowData info = new InfoWindowData();
    private TextView txtDistance;
    private Toolbar toolbar;
    private TextView txtDistanceType;
    /**
     * Whether the three measure option layouts are showing; animateFAB flips it.
     */
    private Boolean isFabOpen = Boolean.FALSE;
    private Animation rotate_forward;
    private Animation rotate_backward;
    /**
     * Set once the pen has drawn an area (mode 5) or a line (mode 6). onMapClick places the eraser
     * pin only after that.
     */
    private boolean checkdrawarea = false;
    private boolean checkdrawLine = false;
    /**
     * While true, the first location update moves the camera. Starting any measurement sets it
     * false, so a late update doesn't pull the camera away from the shape.
     */
    private boolean isLocationCalled = true;
    private Animation animAlpha;
    /**
     * The screenshot file most recently written by captureMapScreen.
     */
    private File imgScreenShot;
    /**
     * Label bitmap most recently drawn by getTextImg.
     */
    private Bitmap bitmap;
    private Bitmap myBitmap;
    /**
     * The erase and pen flags are all reset to false by drawFreehandArea and drawFreehandLines
     * whenever the map exists.
     */
    private boolean isEraseTools = false;
    private boolean isPenAdded = false;
    private boolean isEraseAdded = false;
    /**
     * Replaced with a fresh list by each GPS broadcast.
     */
    private ArrayList<LatLng> points;
    private final List<Pair<String, String>> params = new ArrayList();
    /**
     * Key pools filled from the key reply (task type 3). The getters pick one key at random and
     * fall back to a string resource when the pool is empty.
     */
    private final ArrayList<String> listElevationKey = new ArrayList<>();
    private final ArrayList<String> listGeoCodingKey = new ArrayList<>();
    /**
     * True from onCreate until the first camera move in onLocationChanged succeeds.
     */
    private boolean isFirstTime = false;
    private Animation fab_open;
    private Animation fab_close;
    /**
     * The dropped info pin. copyContent copies its tag text; clearScreen and the main FAB drop the
     * reference.
     */
    private Marker markerlatitude;
    private boolean isPAUSE;
    /**
     * One-shot flag set by the manual option of the pin dialog. The next tap in mode 0 drops a pin
     * and clears the flag; without it, a tap in mode 0 only shows the help dialog.
     */
    private boolean poiManual = false;
    private final String TAG = "FCM";
    // Boolean to store state of service binding
    private boolean bound = false;
    /**
     * Tapped lines and areas. Only addLine and addArea add to these lists, and they always add the
     * lineModel or areaModel field, so every entry is that single instance. clearScreen empties
     * both lists.
     */
    private final ArrayList<LineModel> lineMarkerList = new ArrayList<>();
    private final ArrayList<AreaModel> areaMarkerListArea = new ArrayList<>();
    /**
     * markerList holds the tapped vertex markers, each tagged with its own marker id, and
     * distMarkerList holds the rotated distance labels. The add, drag and removal methods keep the
     * two lists in step.
     */
    private final LineModel lineModel = new LineModel();
    /**
     * An area with three or more vertices has one label per vertex: label i covers vertex i to
     * i+1, and the last label covers the closing side back to vertex 0. With two vertices there is
     * a single label.
     */
    private final AreaModel areaModel = new AreaModel();
    /**
     * The four indexes start at -1, which is outside any list.
     * Set in onMarkerDragStart to the matched list entry and marker position. onMarkerDragEnd
     * resets the line pair to -1 to mean no drag.
     */
    private int lineListIndex = -1;
    private int lineMarkerIndex = -1;
    private int areaListIndex = -1;
    private int areaMarkerIndex = -1;
    /**
     * Set by onMarkerDragStart when the dragged marker is a stored line or area vertex.
     * onMarkerDrag then calls dragLine or dragArea, and onMarkerDragEnd clears it.
     */
    private Boolean isLineMarkerDrag = Boolean.valueOf(false);
    private Boolean isAreaMarkerDrag = Boolean.valueOf(false);
    /**
     * True when the next tap starts a new shape. drawLineNew and drawNewArea then empty the
     * model's lists, and addLine and addArea clear the flag. startShapeMeasurement and clearScreen
     * set it again.
     */
    private Boolean isNewLine = true;

    /**
     * Service object from the local binder, set in onServiceConnected. startRecording and
     * stopRecording call it directly.
     */
    private GpsService myService;

    /**
     * Binding callbacks for GpsService. The binding is requested in onStart and released in onStop
     * or in stopRecording.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The local binder hands back the service object itself, so calls on myService run
            // directly rather than through IPC.
            GpsService.LocalBinder binder = (GpsService.LocalBinder) service;
            myService = binder.getService();
            bound = true;
            registerMySerice();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; myService keeps the old reference.
            bound = false;
        }
    };
    /**
     * Recording state, as last reported by a GPS broadcast or set by startRecording.
     * startRecording starts the tracker only while this is false.
     */
    private boolean running;
    /**
     * Answers that start() and stop() give through the ServiceCallbacks interface. startRecording
     * sets isStart, while stopRecording and the save paths set isStop.
     */
    private boolean isStart = false;
    private boolean isStop = false;
    /**
     * Handles local "GPS" broadcasts; it is registered in onStart and unregistered in onStop. Each
     * broadcast carries IS_RUNNING and the recorded points in LatLongList.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("Distance");
            running = intent.getBooleanExtra("IS_RUNNING", false);
            points = new ArrayList();
            listRoute = new ArrayList();
            listRoute = (ArrayList<LatLng>) intent.getSerializableExtra("LatLongList");
            Utils.printLog("mMessageReceiver", "running:" + running + " LatLng:" + new Gson().toJson(listRoute));
            // While the service reports a recording, the screen switches to its recording state.
            // Tap mode 4 and a redraw of the path happen only once the list has points.
            if (running) {
                if (running && listRoute.size() > 0) {
                    fab.hide();
                    isFabOpen = false;
                    mapShape = 4;
                    fabStop.setVisibility(View.VISIBLE);
                    recordingFlag = true;
                    txtStartRecording.setText(getResources().getString(R.string.stop_recording));
                    drawPath(listRoute);
                }
                fab.hide();
                isFabOpen = false;
                fabStop.setVisibility(View.VISIBLE);
                recordingFlag = true;
                txtStartRecording.setText(getResources().getString(R.string.stop_recording));
            }

            sharedPrefs = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);

        }
    };

    /**
     * Shared preferences, reopened on each GPS broadcast.
     */
    SharedPreferences sharedPrefs;

    /**
     * Holds the remembered search location. onLocationChanged prefers it over the device position
     * for the first camera move, and GetLocation writes it after a Yes.
     */
    SessionManager sessionManager;

    /**
     * Haversine distance between two points. The result is in the unit of R, so with R = 6371 (the
     * earth's radius in km) it is kilometres. Example: points one degree of latitude apart give
     * c ≈ 0.017453 rad and a result of ≈ 111.19.
     */
    public static double CalculationByDistance(LatLng startP, LatLng endP) {
        final int R = 6371; // Radius of the earth
        int Radius;
        double distanceInKm;
        double latDistance = Math.toRadians(endP.latitude - startP.latitude);
        double lonDistance = Math.toRadians(endP.longitude - startP.longitude);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(startP.latitude)) * Math.cos(Math.toRadians(endP.latitude))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        distanceInKm = R * c;
        DecimalFormat df = new DecimalFormat("####");
        Radius = Integer.valueOf(df.format(distanceInKm / 1));
        int meter = Integer.valueOf(df.format(distanceInKm % 1000));
        // The unrounded kilometre value is returned. Callers compare it with 0.007, which is 7
        // metres.
        return distanceInKm;
    }

    /**
     * Opens this app's system details page, then closes the dialog.
     */
    private void openAppSettings(Dialog dialog, View v) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(i);
        dialog.dismiss();
    }

    /**
     * Closes the erase hint. Eraser mode was already switched on when fabclear opened the hint.
     */
    private void onEraseHintOk(DialogInterface dialog, int id) {
        Toast.makeText(this, "erasemap" + mapShape, Toast.LENGTH_SHORT);
        dialog.dismiss();
    }

    /**
     * Runs when OK is pressed in the remove-pin dialog opened by onMarkerClick. The coordinates
     * were read at click time, and mapShape decides which point list the marker is looked up in.
     */
    private void removeMarker(double clickLatitude, double clickLongitude, Marker marker, DialogInterface dialog, int id) {


        // The doubles are compared with ==, so only a stored point at exactly the marker's
        // position matches; every other point is copied into Newlist.
        if (mapShape == 0) {  // For Area
            ArrayList<LatLng> Newlist = new ArrayList();
            for (int i = 0; i < listArea.size(); i++) {
                double areaLat = listArea.get(i).latitude;
                double areaLon = listArea.get(i).longitude;
                if (clickLatitude == areaLat && clickLongitude == areaLon) {
                    marker.remove();

                    listArea.set(i, marker.getPosition());

                } else {
                    Newlist.add(listArea.get(i));
                }
            }
            // listArea loses the point too, so a later redraw or total doesn't bring it back.
            listArea.retainAll(Newlist);
            // drawArea with "Remove" clears the map, refills listArea from Newlist, and redraws
            // the remaining markers, the polygon and the total.
            drawArea(Newlist, "Remove");
        } else if ((mapShape == 1)) {
            new ArrayList<LatLng>();
            // A single drawArea point is dropped outright. Otherwise the clicked vertex is looked
            // for among the tapped areas.
            if (listArea.size() == 1) {
                marker.remove();

                listArea.clear();
            } else {
                // Vertices carry their own marker id as tag (set in drawNewArea), so equal tags
                // identify the clicked vertex. The break leaves only the inner loop, and the outer
                // loop goes on through the remaining areas.
                for (int i = 0; i < areaMarkerListArea.size(); i++) {
                    for (int j = 0; j < areaMarkerListArea.get(i).markerList.size(); j++) {
                        if (areaMarkerListArea.get(i).markerList.get(j).getTag().equals(marker.getTag())) {
                            marker.remove();
                            // The map marker is removed first. updateArea then reworks the side
                            // labels and drops entry j from the model's markerList.
                            updateArea(i, j);
                            break;
                        }
                    }
                }
            }
        } else if ((mapShape == 3)) {
            new ArrayList<LatLng>();
            // Same steps for lines: a one-point line is cleared together with its model list;
            // otherwise the clicked vertex is found by tag and updateLine merges the labels around
            // it.
            if (listLine.size() == 1) {
                marker.remove();

                listLine.clear();
                lineMarkerList.clear();
            } else {
                for (int i = 0; i < lineMarkerList.size(); i++) {
                    for (int j = 0; j < lineMarkerList.get(i).markerList.size(); j++) {
                        if (lineMarkerList.get(i).markerList.get(j).getTag().equals(marker.getTag())) {
                            marker.remove();
                            updateLine(i, j);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Yes means the found place is remembered: GetLocation sees dialogChoice "Yes" in
     * onPostExecute and stores the point as the start location.
     */
    private void onSavedLocationYes(String val, Dialog dialog, View v) {
        dialogChoice = "Yes";
        new GetLocation().execute(val);
        dialog.dismiss();
    }

    /**
     * The choice is kept only in this field, which callSearch reads on later searches in this
     * activity.
     */
    private void onRememberChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {


            checkBoxState = "true";

        } else {


            checkBoxState = "false";


        }
    }

    /**
     * No searches once without storing the place. With the box ticked, callSearch keeps asking on
     * later searches.
     */
    private void onSavedLocationNo(String val, Dialog dialog, View v) {
        dialogChoice = "No";
        new GetLocation().execute(val);
        dialog.dismiss();
    }

    /**
     * The manual option arms poiManual so the next map tap in mode 0 drops a pin; confirmPoiManual
     * does the same for the button.
     */
    private void enablePoiManual(Dialog dialog, View v) {
        poiManual = true;
        dialog.dismiss();
    }

    /**
     * Opens the system location settings so GPS can be turned on.
     */
    private void openLocationSettings(Dialog dialog, View v) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        dialog.dismiss();
    }

    private void confirmPoiManual(Dialog dialog, View v) {
        poiManual = true;
        dialog.dismiss();
    }

    private void openBatterySaverSettings(Dialog dialog, View v) {
        dialog.dismiss();
        try {
            // Some devices have no screen for this action; the resulting exception is printed, and
            // the dialog has already been closed.
            startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClearConfirmed(Dialog dialog, View v) {
        // The shape and manual-POI flags are reset only when the user answers Yes.
        mapShape = 0;
        poiManual=false;
        // clearScreen also sets mapShape to 0 and stops any route recording.
        clearScreen();
        dialog.dismiss();
    }

    /**
     * An empty field, or text that Double.parseDouble cannot read (a lone sign or point), is
     * refused with a toast and leaves the dialog open.
     */
    private void addMarkerFromCoordinates(EditText etLatitude, EditText etLongitude, Dialog dialog, View v) {
        String latitudeVal = etLatitude.getText().toString();
        String lonVal = etLongitude.getText().toString();

        if (latitudeVal.equals("") || lonVal.equals("")) {
            Toast.makeText(getApplicationContext(), "Please fill the value", Toast.LENGTH_LONG).show();
        } else {
            double latitude, lon;
            try {
                latitude = Double.parseDouble(latitudeVal);
                lon = Double.parseDouble(lonVal);
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "Please fill the value", Toast.LENGTH_LONG).show();
                return;
            }
            // LatLng clamps latitude to [-90, 90] and wraps longitude into [-180, 180), so an
            // entered latitude of 95 is placed at 90.
            LatLng latLng = new LatLng(latitude, lon);
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
            options.draggable(true);
            // Negative values get the south or west label and their absolute value in the degree
            // text.
            String degreeLat = convertLatitudetoDegree(latitude);
            String degreeLon = convertlongitudeToDegree(lon);
            info = new InfoWindowData();
            info.setLatitude(getString(R.string.latitude) + " : " + latitude);
            info.setLongitude(getString(R.string.longitude) + " : " + lon);
            info.setDegreelatitude(getString(R.string.degreelatitude) + " : " + degreeLat);
            info.setDegreelongitude(getString(R.string.degreelongitude) + " : " + degreeLon);

            // The custom window adapter renders the InfoWindowData tag set on markerlatitude.
            CustomInfoWindowGoogleMapAdapter customInfoWindow = new CustomInfoWindowGoogleMapAdapter(MainActivity.this);
            mMap.setInfoWindowAdapter(customInfoWindow);

            // Three markers end up at latLng. This one and the one added after the camera move are
            // tagged with the LatLng; only markerlatitude carries the InfoWindowData that
            // copyContent and the info window read.
            mMap.addMarker(options).setTag(latLng);
            try {
                markerlatitude = mMap.addMarker(options);
                markerlatitude.setTag(info);
                markerlatitude.showInfoWindow();
                markerlatitude.setPosition(latLng);

                // Zoom 10 frames a wide area around the entered point.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, lon)).zoom(10).build();

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                mMap.addMarker(options).setTag(latLng);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }

    /**
     * Asks whether to keep the searched place as the start location. Both answers start a lookup
     * of val, and the dialog can't be cancelled, so one button must be pressed.
     */
    private void SavedSearchLocation(String val) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.saved_location_layout);
        final Button btnNo = dialog.findViewById(R.id.btn_no);
        final Button btnYes = dialog.findViewById(R.id.btn_yes);
        final CheckBox saveChk = dialog.findViewById(R.id.chk_msg);
        // Both buttons run GetLocation; only the stored answer differs.
        btnYes.setOnClickListener(v -> onSavedLocationYes(val, dialog, v));
        saveChk.setOnCheckedChangeListener((buttonView, isChecked) -> onRememberChecked(buttonView, isChecked));
        btnNo.setOnClickListener(v -> onSavedLocationNo(val, dialog, v));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Builds a pin from degrees, minutes and seconds plus the two direction spinners, whose items
     * are the fixed north/south and east/west strings set in openDialog.
     */
    private void addMarkerFromDms(EditText etdegreelatitude, EditText etminutelatitude, EditText etsecondlatitude, Spinner spnNorthSouth, Spinner spnEastWest, EditText etdegreelongitude, EditText etminutelongitude, EditText etsecondlongitude, Dialog dialog, View v) {

        String degreelatitude = etdegreelatitude.getText().toString();
        String minutelatitude = etminutelatitude.getText().toString();
        String secondlatitude = etsecondlatitude.getText().toString();
        String direction_ns = spnNorthSouth.getSelectedItem().toString();
        String direction_ew = spnEastWest.getSelectedItem().toString();
        String degreelongitude = etdegreelongitude.getText().toString();
        String minutelongitude = etminutelongitude.getText().toString();
        String secondlongitude = etsecondlongitude.getText().toString();
        // Every text field must be filled; blank input leaves the dialog open and shows a toast.
        if (degreelatitude.equals("") || minutelatitude.equals("") || secondlatitude.equals("") || direction_ns.equals("") || degreelongitude.equals("") || minutelongitude.equals("") || secondlongitude.equals("")) {
            Toast.makeText(getApplicationContext(), "Please fill value", Toast.LENGTH_LONG).show();
        } else {


            double degreelati, minutelati, secondlati, degreelong, minutelong, secondlong;
            try {
                degreelati = Double.parseDouble(degreelatitude);
                minutelati = Double.parseDouble(minutelatitude);
                secondlati = Double.parseDouble(secondlatitude);
                degreelong = Double.parseDouble(degreelongitude);
                minutelong = Double.parseDouble(minutelongitude);
                secondlong = Double.parseDouble(secondlongitude);
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "Please fill value", Toast.LENGTH_LONG).show();
                return;
            }
            // Decimal degrees are D + M/60 + S/3600. For example, 12° 30' 36" gives 12 + 0.5 +
            // 0.01 = 12.51.
            double latVal = degreelati * 1 + minutelati / 60 + secondlati / 3600;
            double lonVal = degreelong * 1 + minutelong / 60 + secondlong / 3600;

            String latval = String.valueOf(latVal);
            String lonval = String.valueOf(lonVal);
            double finalLatitude = 0;
            double finalLongitude = 0;

            // South or West negates the value by putting '-' before the decimal string and parsing
            // it again, so 12.51 South becomes -12.51.
            if (direction_ns.equals(getResources().getString(R.string.south))) {
                finalLatitude = Double.parseDouble("-" + latval);
            } else {
                finalLatitude = latVal;
            }

            if (direction_ew.equals(getResources().getString(R.string.west))) {
                finalLongitude = Double.parseDouble("-" + lonval);
            } else {
                finalLongitude = lonVal;
            }





            LatLng latLng = new LatLng(finalLatitude, finalLongitude);
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);

            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
            options.draggable(true);

            info = new InfoWindowData();
            info.setLatitude(getString(R.string.latitude) + " : " + finalLatitude);
            info.setLongitude(getString(R.string.longitude) + " : " + finalLongitude);
            // The degree text shows the fields as parsed doubles, for example "12.0 30.0 36.0",
            // after the chosen direction string.
            info.setDegreelatitude(getString(R.string.degreelatitude) + " : " + direction_ns + " " + degreelati + " " + minutelati + " " + secondlati);
            info.setDegreelongitude(getString(R.string.degreelongitude) + " : " + direction_ew + " " + degreelong + "  " + minutelong + " " + secondlong);

            try {
                CustomInfoWindowGoogleMapAdapter customInfoWindow = new CustomInfoWindowGoogleMapAdapter(MainActivity.this);
                mMap.setInfoWindowAdapter(customInfoWindow);
                markerlatitude = mMap.addMarker(options);
                markerlatitude.setTag(info);
                markerlatitude.showInfoWindow();
                markerlatitude.setPosition(latLng);
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(finalLatitude, finalLongitude)).zoom(10).build();

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            mMap.addMarker(options).setTag(latLng);
            // hide keeps the dialog object, unlike the decimal path, which dismisses its dialog.
            dialog.hide();


        }


    }

    /**
     * Opens the group-creation screen over the save dialog. The spinner was filled when
     * dialogGroup opened, so a new group appears in it only after getAllGroupName runs again.
     */
    private void openCreateGroup(TextView copy, View v) {

        copy.startAnimation(animAlpha);
        Intent startCreatGroupActivity = new Intent(MainActivity.this, CreateGroupActivity.class);
        startActivity(startCreatGroupActivity);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Opens the group dialog only when some point list or model has content; the save-or-clear
     * dialog closes either way.
     */
    private void onGroupDialogConfirm(Dialog dialog, View v) {
        if (lineMarkerList.size() > 0 || areaMarkerListArea.size() > 0 || listArea.size() > 0 || listRoute.size() > 0 || listLine.size() > 0)
            dialogGroup();

        dialog.dismiss();

    }

    // Coordinates are stored as "lat lng" pairs separated by commas.
    private void saveMeasurement(Spinner spinnerFolderList, EditText edtxtMeasurements, final Dialog dialog,View view) {
        // The selected group name, together with the shape type below, selects the group id.
        final String strfolderNames = spinnerFolderList.getSelectedItem().toString();
        final String currentDate = new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        String currentShape = prefrence.getMapCurrentShape();
        // The shape stored in preferences picks the branch. Any other value than "Distance" or
        // "Area" saves nothing; it only stops recording and clears the screen.
        switch (currentShape) {
            default:
                stopRecording();
                clearScreen();
                break;
            case "Distance":
                String strDistance = "";
                // Looks up the group id for the chosen name among Distance groups, so an Area
                // group with the same name isn't used.
                final int gId = dbHelper.getGroupId(spinnerFolderList.getSelectedItem().toString(), "Distance");

                // clearScreen after each save empties listLine and lineMarkerList, and its
                // stopRecording empties listRoute. So only the first non-empty source among
                // freehand points, tapped lines and the route is saved per press.
                if (listLine.size() > 0) {
                    if (listLine.size() == 1) {
                        // One point becomes "lat lng". More points are joined with commas and no
                        // trailing comma, so (10.0, 20.5) and (11.0, 21.5) give "10.0 20.5,11.0
                        // 21.5".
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
                    // "1" marks a distance record, and mapShape records the tap mode the points
                    // were drawn in.
                    saveData(gId, edtxtMeasurements.getText().toString(), strDistance, "1", mapShape, currentDate);
                    successdialog();

                    clearScreen();
                }

                // Vertices of every tapped line are joined into one string in list order. They are
                // read from the live marker positions, so drags are included.
                if (lineMarkerList.size() > 0) {
                    for (int j = 0; j < lineMarkerList.size(); j++) {
                        for (int i = 0; i < lineMarkerList.get(j).markerList.size(); i++) {
                            if (j == lineMarkerList.size() - 1 && i == lineMarkerList.get(j).markerList.size() - 1) {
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


                // The route is saved only after recording has stopped; the save and stop paths
                // clear recordingFlag when they open this dialog.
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
                // Same steps as Distance, but with Area groups and "0" as the distance flag.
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
                    saveData(iGroupId, edtxtMeasurements.getText().toString(), strCoordinate, "0", mapShape, currentDate);
                    successdialog();

                    clearScreen();
                }

                if (areaMarkerListArea.size() > 0) {
                    for (int j = 0; j < areaMarkerListArea.size(); j++) {
                        for (int i = 0; i < areaMarkerListArea.get(j).markerList.size(); i++) {
                            if (j == areaMarkerListArea.size() - 1 && i == areaMarkerListArea.get(j).markerList.size() - 1) {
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

                    // stopRecording clears listRoute, but the coordinate string has already been
                    // built above.
                    stopRecording();
                    saveData(iGroupId, edtxtMeasurements.getText().toString(), strCoordinate, "0", mapShape, currentDate);
                    successdialog();
                    clearScreen();

                }
                break;

        }
        // Runs after every branch, so the screen is always reset and the dialog closed, even when
        // nothing was saved.
        stopRecording();
        clearScreen();
        dialog.dismiss();
    }



    /**
     * Handles a tap in tap mode 1. The label for the side from the last vertex to the tap is
     * created here; drawNewArea then adds the vertex and moves the closing-side label.
     */
    private void addArea(LatLng latLng) {
        try {
            if (areaModel != null) {
                final MarkerOptions opts = new MarkerOptions();

                opts.position(latLng).zIndex(50.0f);
                opts.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                opts.title(latLng.toString());

                double dist = 0.0;

                // Index of the last area model; it is -1 before the first tap, when no label is
                // made.
                final int count = areaMarkerListArea.size() - 1;
                if (count >= 0) {
                    final int listMarkerSize = areaMarkerListArea.get(count).getMarkerList().size();
                    if (listMarkerSize > 0) {
                        final ArrayList<LatLng> list = new ArrayList<>();

                        // Position of the latest vertex, read from its marker so that any drag
                        // since then counts.
                        final double lat = areaMarkerListArea.get(count).getMarkerList().get(areaMarkerListArea.get(count).getMarkerList().size() - 1).getPosition().latitude;
                        final double lng = areaMarkerListArea.get(count).getMarkerList().get(areaMarkerListArea.get(count).getMarkerList().size() - 1).getPosition().longitude;
                        dist = CalculationByDistance(new LatLng(lat, lng), new LatLng(latLng.latitude, latLng.longitude));
                        // A point drawNewArea refuses (7 m or closer) gets no label either.
                        if (!isNewLine && dist <= .007) return;

                        list.add(new LatLng(lat, lng));
                        list.add(latLng);
                        double llat = (lat + latLng.latitude) / 2.0;
                        double llng = (lng + latLng.longitude) / 2.0;

                        final LatLng newLatLng = new LatLng(llat, llng);

                        final String distance = Utils.getAreaLineDistance(
                                list, Integer.parseInt(prefrence.getMeasureTypeArea())
                        );

                        // computeHeading gives degrees clockwise from north in [-180, 180). Adding
                        // 90 to negative headings and subtracting 90 from the rest keeps the
                        // rotation in [-90, 90), so the text runs along the side and never upside
                        // down. A due-east side (heading 90) gets rotation 0.
                        float newRotation = (float) SphericalUtil.computeHeading(list.get(0), list.get(1));

                        // Turn the label perpendicular to the segment heading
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
                        areaModel.distMarkerList.add(marker);

                        // At the third vertex a second label is made at the same spot. drawNewArea
                        // moves it to the closing side (from the new vertex back to vertex 0),
                        // which is how an area with n ≥ 3 vertices ends up with n labels.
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

                // First tap of a shape: drawNewArea empties the model and adds the first vertex,
                // and the model is listed once.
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
     * Handles a tap in tap mode 3. It labels the segment from the last vertex to the tap at its
     * midpoint; drawLineNew then adds the vertex and redraws the line.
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
                        // A point drawLineNew refuses (7 m or closer) gets no label either.
                        if (!isNewLine && dist <= 0.007) return;

                        list.add(new LatLng(lat, lng));
                        list.add(latLng);
                        double llat = (lat + latLng.latitude) / 2.0;
                        double llng = (lng + latLng.longitude) / 2.0;

                        final LatLng newLatLng = new LatLng(llat, llng);
                        // Segment length in the distance unit chosen in preferences, in the
                        // "value#unit" form that textAsBitmap shows with a space.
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
                        // Each accepted tap adds one label, so a line always has one label fewer
                        // than vertices.
                        lineModel.distMarkerList.add(marker);
                    }
                }

                // The new-line branch lists lineModel in lineMarkerList; later taps extend the
                // last entry, which is the same object.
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
     * Asks the elevation service for the area's points; completeTask opens the chart with the
     * elevations that come back.
     */
    private void areaElevation()
    {
        // The drawn points, then the corners of tapped areas.
        ArrayList<LatLng> listArea = new ArrayList<>(this.listArea);
        for (int markerCount = 0; markerCount < areaMarkerListArea.size(); markerCount++) {
            for (int i = 0; i < areaMarkerListArea.get(markerCount).markerList.size(); i++) {
                listArea.add(areaMarkerListArea.get(markerCount).markerList.get(i).getPosition());
            }
        }
        // elevationApiCall keeps this list in elevationLatLngs, which completeTask reuses for
        // retries and for the chart's point string.
        elevationApiCall(listArea);
    }

    /**
     * Stores 1, which onMapReady maps back to the normal type on the next start.
     */
    private void setNormalMapType(Dialog dialog,View view)
    {
        prefrence.setMapType(1);
        if(mMap!=null)
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        dialog.dismiss();
    }

    /**
     * Stores 2, the satellite case in onMapReady.
     */
    private void setSatelliteMapType(Dialog dialog,View view)
    {
        prefrence.setMapType(2);
        if(mMap!=null)
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        dialog.dismiss();
    }



    /**
     * Formats a latitude as the north or south label followed by degrees, minutes and seconds from
     * Location.convert, plus a trailing space. For 12.51 it gives the north label and about
     * 12°30'36".
     */
    private String convertLatitudetoDegree(double latitude) {
        try {
            StringBuilder builder = new StringBuilder();

            if (latitude < 0) {
                builder.append(getResources().getString(R.string.south));
            } else {
                builder.append(getResources().getString(R.string.north));
            }

            // FORMAT_SECONDS yields "degrees:minutes:seconds", so the split gives three parts.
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
        // Reached only after an exception; the callers concatenate the null into the info text.
        return null;
    }

    /**
     * Same as the latitude version, with the east and west labels and no trailing space.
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
     * With a dropped pin, copies its four info lines. Otherwise, in any measuring mode, copies the
     * shown value and unit; in mode 0 with no pin nothing is copied.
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
     * Renders a view off screen into a bitmap of the view's measured size.
     */
    private Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Plain pixel counts passed as measure specs have mode bits of zero, which is UNSPECIFIED,
        // so the view measures at its own preferred size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Adds a fresh draggable label for every segment of every tapped line to the given model's
     * label list. Labels already there stay on the map and in the list.
     */
    private void createViewBitmap(LineModel lineModel) {
        for (int j = 0; j < lineMarkerList.size(); j++) {
            for (int i = 0; i < lineMarkerList.get(j).getMarkerList().size(); i++) {

                // Covers segment i-1 to i, labelled at its midpoint with the same rotation rule as
                // addLine.
                if (i > 0) {

                    final ArrayList<LatLng> list = new ArrayList<>();

                    final double lat = lineMarkerList.get(j).getMarkerList().get(i - 1).getPosition().latitude;
                    final double lng = lineMarkerList.get(j).getMarkerList().get(i - 1).getPosition().longitude;

                    list.add(new LatLng(lat, lng));
                    list.add(new LatLng(lineMarkerList.get(j).getMarkerList().get(i).getPosition().latitude, lineMarkerList.get(j).getMarkerList().get(i).getPosition().longitude));

                    double llat = (lat + lineMarkerList.get(j).getMarkerList().get(i).getPosition().latitude) / 2.0;
                    double llng = (lng + lineMarkerList.get(j).getMarkerList().get(i).getPosition().longitude) / 2.0;

                    final LatLng newLatLng = new LatLng(llat, llng);

                    final String distance = Utils.getLineDistance(
                            list,
                            Integer.parseInt(prefrence.getMeasureTypeDistance())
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

    /**
     * Called on every drag step of a stored area vertex. areaListIndex and areaMarkerIndex must
     * already have been set by onMarkerDragStart. The polygon and the labels touching the dragged
     * vertex follow it, then the total is recomputed.
     */
    private void dragArea(Marker marker)
    {


        if(areaMarkerListArea.size() > 0)
        {
            // Stores the dragged marker in its vertex slot; it is normally the same object with a
            // new position.
            areaMarkerListArea.get(areaListIndex).getMarkerList().set(areaMarkerIndex, marker);


            // Collect the marker positions for the polyline
            List<LatLng> points = new ArrayList<>();
            for (int i = 0; i < areaMarkerListArea.get(areaListIndex).getMarkerList().size(); i++)
            {
                points.add(areaMarkerListArea.get(areaListIndex).getMarkerList().get(i).getPosition());
            }

            // The polygon exists only from two vertices on.
            if(areaMarkerListArea.get(areaListIndex).getMarkerList().size() >= 2)
            {
                areaMarkerListArea.get(areaListIndex).getPolygon().setPoints(points);

                // Vertex 0 touches label 0 (side 0 to 1) and, with three or more vertices, the
                // last label (the closing side from the last vertex back to vertex 0).
                if(areaMarkerIndex == 0)
                {
                    if(areaMarkerListArea.get(areaListIndex).distMarkerList.size() > 0)
                    {
                        ArrayList<LatLng> uniqueIdDist =  new ArrayList<>();

                        double latitude = areaMarkerListArea.get(areaListIndex).getMarkerList().get(0).getPosition().latitude;
                        double longitude = areaMarkerListArea.get(areaListIndex).getMarkerList().get(0).getPosition().longitude;

                        uniqueIdDist.add(new LatLng(latitude, longitude));

                        double latitude1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(1).getPosition().latitude;
                        double longitude1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(1).getPosition().longitude;

                        uniqueIdDist.add(new LatLng(latitude1, longitude1));

                        LatLng midPoint =  new LatLng((latitude+latitude1)/2,(longitude+longitude1)/2);

                        String distVal = Utils.getAreaLineDistance(uniqueIdDist, Integer.parseInt(prefrence.getMeasureTypeArea()));

                        float heading = (float) SphericalUtil.computeHeading(uniqueIdDist.get(0), uniqueIdDist.get(1));

                        if(heading < 0)
                        {
                            heading = heading + 90;
                        }
                        else
                        {
                            heading = heading - 90;
                        }

                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setPosition(midPoint);

                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distVal)));
                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setRotation(heading);

                        if(distVal.trim().length() >0)
                        {
                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setTitle(distVal);
                        }
                        else
                        {
                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setTitle("");

                        }

                        // With only two vertices there is no separate closing side.
                        if(areaMarkerListArea.get(areaListIndex).getMarkerList().size() > 2)
                        {
                            ArrayList<LatLng> uniqueIdDist1 =  new ArrayList<>();

                            double lat = areaMarkerListArea.get(areaListIndex).getMarkerList().get(0).getPosition().latitude;
                            double lon = areaMarkerListArea.get(areaListIndex).getMarkerList().get(0).getPosition().longitude;

                            uniqueIdDist1.add(new LatLng(lat, lon));

                            double lat1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerListArea.get(areaListIndex).getMarkerList().size()-1).getPosition().latitude;
                            double lon1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerListArea.get(areaListIndex).getMarkerList().size()-1).getPosition().longitude;

                            uniqueIdDist1.add(new LatLng(lat1, lon1));

                            LatLng midPoint1 =  new LatLng((lat+lat1)/2,(lon+lon1)/2);

                            String distVal1 = Utils.getAreaLineDistance(uniqueIdDist1, Integer.parseInt(prefrence.getMeasureTypeArea()));

                            float heading1 = (float) SphericalUtil.computeHeading(uniqueIdDist1.get(0), uniqueIdDist1.get(1));

                            if(heading1 < 0)
                            {
                                heading1 = heading1 + 90;
                            }
                            else
                            {
                                heading1 = heading1 - 90;
                            }

                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerListArea.get(areaListIndex).getDistMarkerList().size()-1).setPosition(midPoint1);

                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerListArea.get(areaListIndex).getDistMarkerList().size()-1).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distVal1)));
                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerListArea.get(areaListIndex).getDistMarkerList().size()-1).setRotation(heading1);

                            if(distVal1.trim().length() >0)
                            {
                                areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerListArea.get(areaListIndex).getDistMarkerList().size()-1).setTitle(distVal1);
                            }
                            else
                            {
                                areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerListArea.get(areaListIndex).getDistMarkerList().size()-1).setTitle("");

                            }

                        }
                    }

                }
                else if(areaMarkerIndex == areaMarkerListArea.get(areaListIndex).getMarkerList().size()-1)
                {
                    // Last vertex: label index-1 covers the side from the previous vertex. With
                    // three or more vertices, the label at the vertex's own index is the closing
                    // side.
                    ArrayList<LatLng> uniqueIdDist =  new ArrayList<>();

                    double latitude = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex -1).getPosition().latitude;
                    double longitude = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex -1).getPosition().longitude;

                    uniqueIdDist.add(new LatLng(latitude, longitude));

                    double latitude1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex).getPosition().latitude;
                    double longitude1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex).getPosition().longitude;

                    uniqueIdDist.add(new LatLng(latitude1, longitude1));

                    LatLng midPoint =  new LatLng((latitude+latitude1)/2,(longitude+longitude1)/2);

                    String distVal = Utils.getAreaLineDistance(uniqueIdDist, Integer.parseInt(prefrence.getMeasureTypeArea()));

                    float heading = (float) SphericalUtil.computeHeading(uniqueIdDist.get(0), uniqueIdDist.get(1));

                    if(heading < 0)
                    {
                        heading = heading + 90;
                    }
                    else
                    {
                        heading = heading - 90;
                    }

                    areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex-1).setPosition(midPoint);

                    areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex-1).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distVal)));
                    areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex-1).setRotation(heading);

                    if(distVal.trim().length() >0)
                    {
                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex-1).setTitle(distVal);
                    }
                    else
                    {
                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex-1).setTitle("");

                    }

                    if(areaMarkerListArea.get(areaListIndex).getMarkerList().size() > 2)
                    {
                        ArrayList<LatLng> uniqueIdDist1 =  new ArrayList<>();

                        double lat = areaMarkerListArea.get(areaListIndex).getMarkerList().get(0).getPosition().latitude;
                        double lon = areaMarkerListArea.get(areaListIndex).getMarkerList().get(0).getPosition().longitude;

                        uniqueIdDist1.add(new LatLng(lat, lon));

                        double lat1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex).getPosition().latitude;
                        double lon1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex).getPosition().longitude;

                        uniqueIdDist1.add(new LatLng(lat1, lon1));

                        LatLng midPoint1 =  new LatLng((lat+lat1)/2,(lon+lon1)/2);

                        String distVal1 = Utils.getAreaLineDistance(uniqueIdDist1, Integer.parseInt(prefrence.getMeasureTypeArea()));

                        float heading1 = (float) SphericalUtil.computeHeading(uniqueIdDist1.get(0), uniqueIdDist1.get(1));

                        if(heading1 < 0)
                        {
                            heading1 = heading1 + 90;
                        }
                        else
                        {
                            heading1 = heading1 - 90;
                        }

                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setPosition(midPoint1);

                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distVal1)));
                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setRotation(heading1);

                        if(distVal1.trim().length() >0)
                        {
                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setTitle(distVal1);
                        }
                        else
                        {
                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setTitle("");

                        }

                    }

                }
                else
                {
                    // Middle vertex: label index-1 is the side before it and label index the side
                    // after it.
                    if(areaMarkerListArea.get(areaListIndex).distMarkerList.size() > 0 && areaMarkerIndex >0)
                    {
                        ArrayList<LatLng> uniqueIdDist =  new ArrayList<>();

                        double latitude = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex -1).getPosition().latitude;
                        double longitude = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex -1).getPosition().longitude;

                        uniqueIdDist.add(new LatLng(latitude, longitude));

                        double latitude1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex).getPosition().latitude;
                        double longitude1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex).getPosition().longitude;

                        uniqueIdDist.add(new LatLng(latitude1, longitude1));

                        LatLng midPoint =  new LatLng((latitude+latitude1)/2,(longitude+longitude1)/2);

                        String distVal = Utils.getAreaLineDistance(uniqueIdDist, Integer.parseInt(prefrence.getMeasureTypeArea()));

                        float heading = (float) SphericalUtil.computeHeading(uniqueIdDist.get(0), uniqueIdDist.get(1));

                        if(heading < 0)
                        {
                            heading = heading + 90;
                        }
                        else
                        {
                            heading = heading - 90;
                        }

                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex-1).setPosition(midPoint);

                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex-1).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distVal)));
                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex-1).setRotation(heading);

                        if(distVal.trim().length() >0)
                        {
                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex-1).setTitle(distVal);
                        }
                        else
                        {
                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex-1).setTitle("");

                        }


                        ArrayList<LatLng> uniqueIdDist1 =  new ArrayList<>();

                        double lat = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex).getPosition().latitude;
                        double lon = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex).getPosition().longitude;

                        uniqueIdDist1.add(new LatLng(lat, lon));

                        double lat1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex + 1).getPosition().latitude;
                        double lon1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex + 1).getPosition().longitude;

                        uniqueIdDist1.add(new LatLng(lat1, lon1));

                        LatLng midPoint1 =  new LatLng((lat+lat1)/2,(lon+lon1)/2);

                        String distVal1 = Utils.getAreaLineDistance(uniqueIdDist1, Integer.parseInt(prefrence.getMeasureTypeArea()));

                        float heading1 = (float) SphericalUtil.computeHeading(uniqueIdDist1.get(0), uniqueIdDist1.get(1));

                        if(heading1 < 0)
                        {
                            heading1 = heading1 + 90;
                        }
                        else
                        {
                            heading1 = heading1 - 90;
                        }

                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setPosition(midPoint1);

                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distVal1)));
                        areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setRotation(heading1);

                        if(distVal1.trim().length() >0)
                        {
                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setTitle(distVal1);
                        }
                        else
                        {
                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setTitle("");

                        }
                    }

                }

            }

        }



        // Total over the vertices of every area model, taken in list order.
        ArrayList<LatLng> areaPoints =  new ArrayList<>();

        for(int i = 0; i < areaMarkerListArea.size(); i++) {


            for (int j = 0; j < areaMarkerListArea.get(i).getMarkerList().size(); j++)
            {
                areaPoints.add(areaMarkerListArea.get(i).getMarkerList().get(j).getPosition());
            }

        }

        // The total is the area of these points in the stored area unit, as drawNewArea shows it.
        String totalArea = Utils.measureArea(this, areaPoints, Integer.parseInt(prefrence.getMeasureTypeArea()));



        setCalculation(totalArea);

    }

    /**
     * Line version of dragArea for one drag step. It uses lineListIndex and lineMarkerIndex from
     * onMarkerDragStart, moves the polyline, updates the one or two segment labels touching the
     * vertex, then recomputes the total.
     */
    private void dragLine(Marker dragmarker) {

        if (lineMarkerList.size() > 0) {

            lineMarkerList.get(lineListIndex).getMarkerList().set(lineMarkerIndex, dragmarker);


            List<LatLng> lineMarkerPoint = new ArrayList<>();

            for (int i = 0; i < lineMarkerList.get(lineListIndex).getMarkerList().size(); i++) {
                lineMarkerPoint.add(lineMarkerList.get(lineListIndex).getMarkerList().get(i).getPosition());
            }

            if (lineMarkerList.get(lineListIndex).getMarkerList().size() >= 2) {
                lineMarkerList.get(lineListIndex).getPolyline().setPoints(lineMarkerPoint);
            }
            // First vertex: only segment 0 to 1, label 0, is affected. A one-vertex line has no
            // labels, so nothing changes.
            if (lineMarkerIndex == 0) {

                if (lineMarkerList.get(lineListIndex).distMarkerList.size() > 0) {

                    ArrayList<LatLng> points = new ArrayList<>();

                    double lat_1 = lineMarkerList.get(lineListIndex).getMarkerList().get(0).getPosition().latitude;
                    double lng_1 = lineMarkerList.get(lineListIndex).getMarkerList().get(0).getPosition().longitude;
                    points.add(new LatLng(lat_1, lng_1));

                    double lat_2 = lineMarkerList.get(lineListIndex).getMarkerList().get(1).getPosition().latitude;
                    double lng_2 = lineMarkerList.get(lineListIndex).getMarkerList().get(1).getPosition().longitude;
                    points.add(new LatLng(lat_2, lng_2));


                    LatLng distancePoint = new LatLng((lat_1 + lat_2) / 2,
                            (lng_1 + lng_2) / 2);

                    float bearing = (float) SphericalUtil.computeHeading(points.get(0), points.get(1));
                    String distance;

                    distance = Utils.getLineDistance(points, Integer.parseInt(prefrence.getMeasureTypeDistance()));

                    if (bearing < 0) {
                        bearing += 90;
                    } else {
                        bearing -= 90;
                    }


                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setPosition(distancePoint);
                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(distance)));
                    lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setRotation(bearing);

                    if (distance.trim().length() > 0) {
                        lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setTitle(distance);
                    } else {
                        lineMarkerList.get(lineListIndex).getDistMarkerList().get(lineMarkerIndex).setTitle("");
                    }
                }
            } else if (lineMarkerIndex == lineMarkerList.get(lineListIndex).getMarkerList().size() - 1) {
                // Last vertex: only the segment from the previous vertex, label index-1, is
                // affected.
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

                // Middle vertex: label index-1 covers the segment before it and label index the
                // segment after it.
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

        // Total over all line vertices, joined into one path in list order.
        ArrayList<LatLng> points = new ArrayList<>();

        for (int i = 0; i < lineMarkerList.size(); i++) {
            for (int j = 0; j < lineMarkerList.get(i).getMarkerList().size(); j++) {
                points.add(lineMarkerList.get(i).getMarkerList().get(j).getPosition());
            }
        }

        setCalculation(Utils.getLineDistance(points, Integer.parseInt(prefrence.getMeasureTypeDistance())));

    }

    /**
     * Rebuilds lineModel's polyline from its markers in line_color, the colour drawLines uses.
     * With fewer than two markers, the old polyline is only removed.
     */
    private void redrawCurrentLine() {

        if (lineModel.polyline != null) {
            lineModel.polyline.remove();
        }

        ArrayList<LatLng> lineMarkerPoint = new ArrayList<>();

        for (int i = 0; i < lineModel.markerList.size(); i++) {
            lineMarkerPoint.add(lineModel.markerList.get(i).getPosition());
        }

        if (lineModel.markerList.size() >= 2) {

            PolylineOptions lineOptions = new PolylineOptions()
                    .addAll(lineMarkerPoint)
                    .color(getResources().getColor(R.color.line_color))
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
     * over with this single marker; otherwise the marker is only added beyond the prevDistance
     * threshold. isNewLine and, when it is false, prevDistance are unboxed, so a null in either
     * throws NullPointerException.
     */
    private void drawLineNew(LineModel lineModel, MarkerOptions markerOptions, Double prevDistance) {
        if (isNewLine) {
            lineModel.markerList.clear();
            lineModel.distMarkerList.clear();
            Marker marker = mMap.addMarker(markerOptions.draggable(true));
            // The tag is the marker's own id. removeMarker matches vertices through this tag, and
            // onMarkerDragStart through getId, which returns the same value.
            marker.setTag(marker.getId());
            marker.setTitle(markerOptions.getPosition().toString());
            lineModel.markerList.add(marker);
        } else if (prevDistance > 0.007) {
            // Only add a point once it is far enough from the previous one
            Marker marker = mMap.addMarker(markerOptions.draggable(true));
            marker.setTag(marker.getId());
            marker.setTitle(markerOptions.getPosition().toString());
            lineModel.markerList.add(marker);
        }


        // The polyline is rebuilt each time so it always follows markerList, including when a
        // point was refused.
        if (lineModel.polyline != null) {
            lineModel.polyline.remove();
        }

        ArrayList<LatLng> lineMarkerPoint = new ArrayList<>();

        for (int i = 0; i < lineModel.markerList.size(); i++) {
            lineMarkerPoint.add(lineModel.markerList.get(i).getPosition());
        }

        if (lineModel.markerList.size() >= 2) {

            PolylineOptions lineOptions = new PolylineOptions()
                    .addAll(lineMarkerPoint)
                    .color(getResources().getColor(R.color.black))
                    .zIndex(50)
                    .width(lineModel.lineWidth);

            lineModel.polyline = mMap.addPolyline(lineOptions);

        }

        // The bottom bar shows the length of all tapped lines joined end to end.
        ArrayList<LatLng> points = new ArrayList<>();

        for (int i = 0; i < lineMarkerList.size(); i++) {
            for (int j = 0; j < lineMarkerList.get(i).markerList.size(); j++) {
                points.add(lineMarkerList.get(i).markerList.get(j).getPosition());
            }
        }

        setCalculation(Utils.getLineDistance(points, Integer.parseInt(prefrence.getMeasureTypeDistance())));

    }

    /**
     * Adds a vertex to an area model, redraws its polygon, and places the closing-side labels that
     * addArea created. prev_Distance is the gap to the last vertex in kilometres.
     */
    private void drawNewArea(AreaModel areaModel, MarkerOptions markerOptions, double prev_Distance) {

        if (isNewLine) {

            areaModel.markerList.clear();
            areaModel.distMarkerList.clear();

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
        // The polygon is replaced rather than edited, so it always matches markerList.
        if (areaModel.polygon != null)
            areaModel.polygon.remove();

        ArrayList<LatLng> list = new ArrayList<>();

        for (int j = 0; j < areaModel.markerList.size(); j++) {
            list.add(areaModel.markerList.get(j).getPosition());
        }

        if (areaModel.markerList.size() >= 2) {

            PolygonOptions rectOptions2 = new PolygonOptions()
                    .addAll(list)
                    .fillColor(getResources().getColor(R.color.gray_light))
                    .strokeColor(getResources().getColor(R.color.black_color)).strokeWidth(5);

            areaModel.polygon = mMap.addPolygon(rectOptions2);

        }


        // Three vertices: the second label that addArea made for this tap becomes the closing
        // side, placed between the last vertex and vertex 0.
        if (areaModel.markerList.size() == 3) {


            ArrayList<LatLng> latlng = new ArrayList<LatLng>();

            // areaMarkerListArea.get(0) is the areaModel field, the same object as the parameter;
            // by the third vertex it has already been added to the list.
            double latFrom = areaMarkerListArea.get(0).getMarkerList().get(0).getPosition().latitude;
            double lngFrom = areaMarkerListArea.get(0).getMarkerList().get(0).getPosition().longitude;
            double latTo = areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1).getPosition().latitude;
            double lngTo = areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1).getPosition().longitude;

            double distance_slope = CalculationByDistance(new LatLng(latTo, lngTo), new LatLng(latFrom, lngFrom));

            latlng.add(new LatLng(latTo, lngTo));
            latlng.add(new LatLng(latFrom, lngFrom));

            LatLng position = new LatLng((latTo + latFrom) / 2, (lngTo + lngFrom) / 2);

            String str = Utils.getAreaLineDistance(latlng, Integer.parseInt(prefrence.getMeasureTypeArea()));
            double heading = SphericalUtil.computeHeading(latlng.get(0), latlng.get(1));
            // Same rotation rule as addArea: add 90 to a negative heading, subtract 90 otherwise.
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

            // Four or more vertices: the label addArea added for this tap is last, so it becomes
            // the closing side, and the previous closing label moves to the new side between the
            // two last vertices. The labels stay in side order with the closing side last.
            ArrayList<LatLng> latlng = new ArrayList<LatLng>();

            double latFrom = areaMarkerListArea.get(0).getMarkerList().get(0).getPosition().latitude;
            double lngFrom = areaMarkerListArea.get(0).getMarkerList().get(0).getPosition().longitude;
            double latTo = areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1).getPosition().latitude;
            double lngTo = areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1).getPosition().longitude;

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
            double latFrom2 = areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1).getPosition().latitude;
            double lngFrom2 = areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 1).getPosition().longitude;
            double latTo2 = areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 2).getPosition().latitude;
            double lngTo2 = areaMarkerListArea.get(0).getMarkerList().get(areaMarkerListArea.get(0).getMarkerList().size() - 2).getPosition().longitude;

            double distance_slope2;
            distance_slope2 = CalculationByDistance(new LatLng(latTo2, lngTo2), new LatLng(latFrom2, lngFrom2));

            latlng1.add(new LatLng(latFrom2, lngFrom2));
            latlng1.add(new LatLng(latTo2, lngTo2));

            LatLng position2 = new LatLng((latFrom2 + latTo2) / 2, (lngFrom2 + lngTo2) / 2);

            String str2 = Utils.getAreaLineDistance(latlng1, Integer.parseInt(prefrence.getMeasureTypeArea()));
            double heading1 = SphericalUtil.computeHeading(latlng1.get(0), latlng1.get(1));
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


        // Area of all vertices of all models together.
        ArrayList<LatLng> latlngLine = new ArrayList<LatLng>();
        for (int z = 0; z < areaMarkerListArea.size(); z++) {
            for (int j = 0; j < areaMarkerListArea.get(z).markerList.size(); j++) {
                latlngLine.add(areaMarkerListArea.get(z).markerList.get(j).getPosition());
            }
        }

        // An empty unit preference would make parseInt throw, so the total is skipped in that
        // case.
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

    /**
     * Stores MAP_TYPE_TERRAIN, whose value 3 is the hybrid case in onMapReady, so the type
     * restored on the next start matches the one set here.
     */
    private void setHybridMapType(Dialog dialog, View v) {

        prefrence.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        if (mMap != null)
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        dialog.dismiss();
    }

    /**
     * Case-insensitive substring match: "par" keeps "Paris" and "Sparta". The adapter then shows
     * only the kept names.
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
     * Shows the freehand instructions; OK only closes the dialog.
     */
    private void freehandDialog() {

        Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.free_hand_dialog);

        final Button okay_btn = dialog.findViewById(R.id.btn_okay);

        okay_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * The token arrives asynchronously; onRegistrationTokenTask stores it when the task succeeds.
     */
    private void getFirebaseToken() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> onRegistrationTokenTask(task));


    }


    /**
     * Stores MAP_TYPE_HYBRID, value 4, which onMapReady restores as terrain.
     */
    private void setTerrainMapType(Dialog dialog, View v) {
        prefrence.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        if (mMap != null)
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        dialog.dismiss();

    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Only the GPS provider counts. With network location alone this returns false, and onCreate
     * shows the location dialog.
     */
    private Boolean isLocationEnabled() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * True only when there is an active, connected network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Manual measuring: the chosen shape becomes tap mode 1 (area) or 3 (distance), the shape text
     * is stored for the later save and unit dialogs, the map is cleared and the close FAB appears.
     */
    private void startShapeMeasurement(String type, String distanceinNumericarea, String distanceinNumericDistance, Dialog dialog, View v) {

        fab.hide();
        isFabOpen = false;
        isLocationCalled = false;
        isNewLine = true;
        lineMarkerList.clear();
        mapCurrentShape = type;

        // saveMeasurement, getAllGroupName, dialogMeasureType and drawPath switch on the stored
        // text as the literals "Area" and "Distance", so the resource strings passed in here must
        // read exactly that for those paths to act.
        prefrence.setMapCurrentShape(type);
        txtDistanceType.setText(type);

        try {

            // Any type other than the area string starts distance mode.
            if (type.equals(getResources().getString(R.string.area))) {
                mapShape = 1;
                prefrence.setMapShape(1);
                txtDistance.setText(distanceinNumericarea);
            } else {
                mapShape = 3;
                prefrence.setMapShape(3);
                txtDistance.setText(distanceinNumericDistance);
            }
            // The prompt text set in txtDistance stays until the first setCalculation.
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
     * Freehand measuring: tap mode 5 (area) or 6 (line). The first tap places a pen pin whose
     * drags draw the shape, and the eraser button is shown.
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
            // Without a map this throws; the catch leaves the mode set but the dialog open.
            mMap.clear();
            fabClose.show();
            fabclear.setVisibility(View.VISIBLE);
            dialog.dismiss();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the elevation service for every point of every line; completeTask opens the chart with
     * the elevations that come back.
     */
    private void lineElevation() {

        // A copy, so the tap points added below stay out of the field.
        ArrayList<LatLng> listLine = new ArrayList<>(this.listLine);
        for (int z = 0; z < lineMarkerList.size(); z++) {
            for (int j = 0; j < lineMarkerList.get(z).markerList.size(); j++) {

                Double latitude = lineMarkerList.get(z).markerList.get(j).getPosition().latitude;
                Double longitude = lineMarkerList.get(z).markerList.get(j).getPosition().longitude;
                listLine.add(new LatLng(latitude, longitude));
            }
        }
        elevationApiCall(listLine);
    }

    /**
     * GPS measuring: sets tap mode 4, shows the stop FAB and starts the service through
     * startRecording.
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

    /**
     * animateFAB flips the option layouts that dialogMeasureMode hid, and the dialog closes.
     */
    private void toggleFabAndDismiss(Dialog dialog, View v) {
        animateFAB();
        isLocationCalled = false;
        dialog.dismiss();
    }

    /**
     * From API 33, image access is requested as READ_MEDIA_IMAGES; below that, the external
     * storage pair is requested instead. The reply reaches onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private void requestLocationPermissions(Dialog dialog, View v) {
        dialog.dismiss();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions
                    (MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_MEDIA_IMAGES

                    }, MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            ActivityCompat.requestPermissions
                    (MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE

                    }, MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    /**
     * Gives the service this activity as its ServiceCallbacks right after binding.
     */
    private void registerMySerice() {

        myService.setCallbacks(this);
    }

    /**
     * Redraws every tapped line after a map clear. Each vertex gets a new marker, and the stored
     * marker takes over the new marker's id tag and title, so tag lookups in removeMarker find the
     * new marker.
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


                // setCalculation runs once per vertex with the total of line z, so the value left
                // showing is the last line's total.
                int index = lineMarkerList.size() - 1;

                if (index >= 0) {
                    if (lineMarkerList.get(index).getMarkerList().size() > 0) {
                        double latFrom = lineMarkerList.get(index).getMarkerList().get(lineMarkerList.get(index).getMarkerList().size() - 1).getPosition().latitude;
                        double lngFrom = lineMarkerList.get(index).getMarkerList().get(lineMarkerList.get(index).getMarkerList().size() - 1).getPosition().longitude;
                        double latTo = lineMarkerList.get(z).markerList.get(j).getPosition().latitude;
                        double lngTo = lineMarkerList.get(z).markerList.get(j).getPosition().longitude;

                        double distance = CalculationByDistance(new LatLng(latFrom, lngFrom), new LatLng(latTo, lngTo));
                        ArrayList<LatLng> latlng = new ArrayList<LatLng>();
                        for (int i = 0; i < lineMarkerList.get(z).markerList.size(); i++) {

                            latlng.add(lineMarkerList.get(z).markerList.get(i).getPosition());

                        }
                        String str = Utils.getLineDistance(latlng, Integer.parseInt(prefrence.getMeasureTypeDistance()));
                        setCalculation(str);
                    }
                }
                Marker marker = mMap.addMarker(markerOptions.draggable(true));
                marker.setTag(marker.getId());
                marker.setTitle(markerOptions.getPosition().toString());
                // The stored marker was taken off the map by the clear; only its tag and title are
                // refreshed.
                lineMarkerList.get(z).markerList.get(j).setTag(marker.getTag());
                lineMarkerList.get(z).markerList.get(j).setTitle(marker.getTitle());

            }
        }

        // Each model's polyline holds only its own points.
        for (int z = 0; z < lineMarkerList.size(); z++) {
            ArrayList<LatLng> latlngLine = new ArrayList<LatLng>();
            for (int j = 0; j < lineMarkerList.get(z).markerList.size(); j++) {
                latlngLine.add(lineMarkerList.get(z).markerList.get(j).getPosition());
            }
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
     * Keeps the token in preferences only; nothing is sent over the network here.
     */
    private void sendRegistrationToServer(String token) {
        prefrence = new PrefManager(MainActivity.this);
        prefrence.setFCMDeviceToken(token);
    }

    /**
     * Seeds the ad unit ids from string resources and loads the banner into adlayout, which
     * onCreate must have looked up first. completeTask's ads case can overwrite these ids later.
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

    /**
     * pos is the row picked in the unit dialog. It is stored as the unit index for the current tap
     * mode, and the total and side labels are then recomputed in that unit. Modes 0 and 2 store
     * nothing.
     */
    private void setDistance(int pos) {
        if (mapShape == 1) {
            prefrence.setMeasureTypeArea(String.valueOf(pos));
            ArrayList<LatLng> listArealine = new ArrayList<LatLng>();
            for (int markerCount = 0; markerCount < areaMarkerListArea.size(); markerCount++) {
                for (int i = 0; i < areaMarkerListArea.get(markerCount).markerList.size(); i++) {
                    listArealine.add(areaMarkerListArea.get(markerCount).markerList.get(i).getPosition());
                }
            }
            if (prefrence.getMeasureTypeArea().length() > 0)
                setCalculation(Utils.measureArea(this, listArealine, Integer.parseInt(prefrence.getMeasureTypeArea())));
            // Only the label icons change; their titles keep the old text.
            for (int markerCount = 0; markerCount < areaMarkerListArea.size(); markerCount++) {

                for (int marker = 0; marker < areaMarkerListArea.get(markerCount).distMarkerList.size(); marker++) {
                    // With three vertices, labels 0, 1 and 2 cover sides 0-1, 1-2 and 2-0. With
                    // two vertices, the single label 0 covers 0-1, since 0 is not the last vertex
                    // index, which is 1.
                    if (areaMarkerListArea.get(markerCount).markerList.size() - 1 == marker) {
                        // The last vertex's side closes the polygon back to the first marker
                        ArrayList<LatLng> listMarker = new ArrayList<LatLng>();
                        LatLng from = areaMarkerListArea.get(markerCount).markerList.get(marker).getPosition();
                        listMarker.add(from);
                        LatLng to = areaMarkerListArea.get(markerCount).markerList.get(0).getPosition();
                        listMarker.add(to);
                        String dis = Utils.getAreaLineDistance(listMarker, Integer.parseInt(prefrence.getMeasureTypeArea()));
                        areaMarkerListArea.get(markerCount).distMarkerList.get(marker).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(dis)));
                    } else {
                        ArrayList<LatLng> listMarker = new ArrayList<LatLng>();
                        LatLng from = areaMarkerListArea.get(markerCount).markerList.get(marker).getPosition();
                        listMarker.add(from);
                        LatLng to = areaMarkerListArea.get(markerCount).markerList.get(marker + 1).getPosition();
                        listMarker.add(to);
                        String dis = Utils.getAreaLineDistance(listMarker, Integer.parseInt(prefrence.getMeasureTypeArea()));
                        areaMarkerListArea.get(markerCount).distMarkerList.get(marker).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(dis)));
                    }

                }
            }

        } else if (mapShape == 5) {
            // Freehand area: the total comes from listArea, and there are no side labels.
            prefrence.setMeasureTypeArea(String.valueOf(pos));

            if (prefrence.getMeasureTypeArea().length() > 0)
                setCalculation(Utils.measureArea(this, listArea, Integer.parseInt(prefrence.getMeasureTypeArea())));


        } else if (mapShape == 6) {
            // Freehand line: the total comes from listLine.
            prefrence.setMeasureTypeDistance(String.valueOf(pos));

            if (prefrence.getMeasureTypeDistance().length() > 0)
                setCalculation(Utils.getLineDistance(listLine, Integer.parseInt(prefrence.getMeasureTypeDistance())));
        } else if (mapShape == 3) {
            // The vertex list is collected before the unit is stored; the unit is read back
            // afterwards.
            ArrayList<LatLng> listline = new ArrayList<LatLng>();
            for (int markerCount = 0; markerCount < lineMarkerList.size(); markerCount++) {
                for (int i = 0; i < lineMarkerList.get(markerCount).markerList.size(); i++) {
                    listline.add(lineMarkerList.get(markerCount).markerList.get(i).getPosition());
                }
            }
            prefrence.setMeasureTypeDistance(String.valueOf(pos));
            if (prefrence.getMeasureTypeDistance().length() > 0)
                setCalculation(Utils.getLineDistance(listline, Integer.parseInt(prefrence.getMeasureTypeDistance())));
            for (int markerCount = 0; markerCount < lineMarkerList.size(); markerCount++) {
                for (int i = 0; i < lineMarkerList.get(markerCount).distMarkerList.size(); i++) {
                    // Label i measures marker i to marker i+1, so each line needs one more marker
                    // than it has labels.
                    ArrayList<LatLng> segment = new ArrayList<LatLng>();
                    LatLng from = lineMarkerList.get(markerCount).markerList.get(i).getPosition();
                    segment.add(from);
                    LatLng to = lineMarkerList.get(markerCount).markerList.get(i + 1).getPosition();
                    segment.add(to);
                    String dis = Utils.getLineDistance(segment, Integer.parseInt(prefrence.getMeasureTypeDistance()));
                    lineMarkerList.get(markerCount).distMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(dis)));
                }
            }
        } else if (mapShape == 4) {
            // Route: the total of listRoute in the new unit.
            prefrence.setMeasureTypeDistance(String.valueOf(pos));

            if (prefrence.getMeasureTypeDistance().length() > 0)
                setCalculation(Utils.getLineDistance(listRoute, Integer.parseInt(prefrence.getMeasureTypeDistance())));
        }

    }

    /**
     * Non-cancelable confirmation after a save; OK closes it.
     */
    private void successdialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.saved_measure_dialog_layout);

        TextView mTextvew = dialog.findViewById(R.id.txt_saved_msg);
        mTextvew.setText(getResources().getString(R.string.file_saved));

        TextView mTxtOk = dialog.findViewById(R.id.txt_okay);
        mTxtOk.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Asks the system to exempt appId from battery optimisation. The dialog closes first; an
     * absent screen or permission raises an exception, which is printed.
     */
    private void requestBatteryOptimizationExemption(Dialog dialog,String appId,View v){

        dialog.dismiss();
        try{
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:"+appId));
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Draws label text in white on a black box for flat map markers. '#' becomes a space, so
     * "12.5#m" shows as "12.5 m".
     */
    public static Bitmap textAsBitmap(String text) {
        if(text.contains("#"))
            text = text.replace("#", " ");

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size 18 is in pixels and is not scaled by screen density.
        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        // Width is the text width plus 2.5, truncated, so 40.2 px of text gives 42. The bitmap
        // adds 25 px of padding on each side (92 px wide here) and 30 px of height, and the text
        // starts at x 25 with 15 px above it.
        int width = (int) (paint.measureText(text) + 2.5f); // round
        int height = (int) (baseline + paint.descent() + 1.5f);

        int padding = 25;

        Paint backgroundpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        backgroundpaint.setStyle(Paint.Style.FILL);
        backgroundpaint.setColor(Color.BLACK);
        backgroundpaint.setAntiAlias(true);
        backgroundpaint.setSubpixelText(true);




        Bitmap image = Bitmap.createBitmap(width + padding * 2, height + 30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawPaint(backgroundpaint);
        canvas.drawText(text, padding, baseline + 15, paint);
        return image;
    }

    /**
     * Deletes vertex selMarker from area areaMarker. It first reworks the side labels to fit the
     * shape without that vertex, then updates the polygons and the total.
     */
    private void updateArea(int areaMarker, int selMarker) {

        if (areaMarkerListArea.get(areaMarker).getDistMarkerList().size() > 0) {


            if (selMarker == 0) {
                // Removing vertex 0 of three: the closing label and label 0 go, and the label for
                // side 1-2 remains as the one side of the two vertices left.
                if (areaMarkerListArea.get(areaMarker).getMarkerList().size() == 3) {
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1);


                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(selMarker);

                } else if (areaMarkerListArea.get(areaMarker).getMarkerList().size() == 2) {
                    // Two vertices: the only label goes.
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1);

                } else {
                    // Four or more vertices: vertex 1 becomes the first, so the closing label
                    // moves to the side from the last vertex to vertex 1, and label 0 goes.
                    // distMarkerList.size()-1 is the last vertex index because there are as many
                    // labels as vertices.
                    ArrayList<LatLng> side = new ArrayList<LatLng>();
                    Double latFrom = areaMarkerListArea.get(areaMarker).getMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).getPosition().latitude;
                    Double lngFrom = areaMarkerListArea.get(areaMarker).getMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).getPosition().longitude;
                    side.add(new LatLng(latFrom, lngFrom));
                    Double latTo = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker + 1).getPosition().latitude;
                    Double lngTo = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker + 1).getPosition().longitude;
                    side.add(new LatLng(latTo, lngTo));

                    LatLng midPoint = new LatLng((latFrom + latTo) / 2, (lngFrom + lngTo) / 2);
                    String dis = Utils.getAreaLineDistance(side, Integer.parseInt(prefrence.getMeasureTypeArea()));


                    float bearing = (float) SphericalUtil.computeHeading(side.get(0), side.get(1));

                    if (bearing < 0) {
                        bearing = bearing + 90;
                    } else {
                        bearing = bearing - 90;
                    }


                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).setPosition(midPoint);
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(dis)));
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).setRotation(bearing);

                    if (dis.trim().length() > 0) {
                        areaMarkerListArea.get(areaMarker).getDistMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).setTitle(dis);
                    } else {
                        areaMarkerListArea.get(areaMarker).getDistMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).setTitle("");
                    }


                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(selMarker);
                }
            } else if (selMarker == areaMarkerListArea.get(areaMarker).markerList.size() - 1) {
                // Last vertex of three: the closing label goes, then label 1, leaving label 0 for
                // side 0-1.
                if (areaMarkerListArea.get(areaMarker).getMarkerList().size() == 3) {
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(selMarker);

                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1);

                } else if (areaMarkerListArea.get(areaMarker).markerList.size() == 2) {
                    // Two vertices: every label goes, removed from the end so the indexes stay
                    // valid.
                    for (int i = areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1; i >= 0; i--) {
                        areaMarkerListArea.get(areaMarker).getDistMarkerList().get(i).remove();
                        areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(i);

                    }
                } else {
                    // Last vertex of four or more: label selMarker-1 becomes the new closing side
                    // from vertex selMarker-1 back to vertex 0, and the old closing label goes.
                    ArrayList<LatLng> side = new ArrayList<LatLng>();
                    Double latFrom = areaMarkerListArea.get(areaMarker).getMarkerList().get(0).getPosition().latitude;
                    Double lngFrom = areaMarkerListArea.get(areaMarker).getMarkerList().get(0).getPosition().longitude;
                    side.add(new LatLng(latFrom, lngFrom));
                    Double latTo = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker - 1).getPosition().latitude;
                    Double lngTo = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker - 1).getPosition().longitude;
                    side.add(new LatLng(latTo, lngTo));

                    LatLng midPoint = new LatLng((latFrom + latTo) / 2, (lngFrom + lngTo) / 2);
                    String dis = Utils.getAreaLineDistance(side, Integer.parseInt(prefrence.getMeasureTypeArea()));


                    float bearing = (float) SphericalUtil.computeHeading(side.get(0), side.get(1));

                    if (bearing < 0) {
                        bearing = bearing + 90;
                    } else {
                        bearing = bearing - 90;
                    }


                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker - 1).setPosition(midPoint);
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker - 1).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(dis)));
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker - 1).setRotation(bearing);

                    if (dis.trim().length() > 0) {
                        areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker - 1).setTitle(dis);
                    } else {
                        areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker - 1).setTitle("");
                    }


                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(selMarker);
                }
            } else {
                // Middle vertex: label selMarker-1 now spans selMarker-1 to selMarker+1, and label
                // selMarker goes.
                ArrayList<LatLng> side = new ArrayList<LatLng>();
                Double latFrom = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker - 1).getPosition().latitude;
                Double lngFrom = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker - 1).getPosition().longitude;
                side.add(new LatLng(latFrom, lngFrom));
                Double latTo = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker + 1).getPosition().latitude;
                Double lngTo = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker + 1).getPosition().longitude;
                side.add(new LatLng(latTo, lngTo));

                LatLng midPoint = new LatLng((latFrom + latTo) / 2, (lngFrom + lngTo) / 2);
                String dis = Utils.getAreaLineDistance(side, Integer.parseInt(prefrence.getMeasureTypeArea()));


                float bearing = (float) SphericalUtil.computeHeading(side.get(0), side.get(1));

                if (bearing < 0) {
                    bearing = bearing + 90;
                } else {
                    bearing = bearing - 90;
                }


                areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker - 1).setPosition(midPoint);
                areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker - 1).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(dis)));
                areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker - 1).setRotation(bearing);

                if (dis.trim().length() > 0) {
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker - 1).setTitle(dis);
                } else {
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker - 1).setTitle("");
                }


                areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker).remove();
                areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(selMarker);
            }

        }
        // The vertex is dropped only now, so the index arithmetic above works on the old list.
        areaMarkerListArea.get(areaMarker).markerList.remove(selMarker);


        // Points of all area models, joined in order.
        ArrayList<LatLng> polygLatLngs = new ArrayList<>();
        for (int pointCount = 0; pointCount < areaMarkerListArea.size(); pointCount++) {
            for (int marker = 0; marker < areaMarkerListArea.get(pointCount).getMarkerList().size(); marker++) {
                polygLatLngs.add(new LatLng(areaMarkerListArea.get(pointCount).getMarkerList().get(marker).getPosition().latitude, areaMarkerListArea.get(pointCount).getMarkerList().get(marker).getPosition().longitude));
            }

        }
        // Every model's polygon gets the joined points while the edited area still has two or more
        // vertices. Otherwise the polygons are taken off the map and the label lists emptied.
        for (int poly = 0; poly < areaMarkerListArea.size(); poly++) {
            if (areaMarkerListArea.get(areaMarker).markerList.size() >= 2) {
                areaMarkerListArea.get(poly).getPolygon().setPoints(polygLatLngs);
            } else {
                areaMarkerListArea.get(poly).getPolygon().remove();
                areaMarkerListArea.get(poly).getDistMarkerList().clear();
            }
        }


        setCalculation(Utils.measureArea(this, polygLatLngs, Integer.parseInt(prefrence.getMeasureTypeArea())));
    }

    /**
     * Line version of updateArea. First vertex: label 0 goes. Last vertex: label selMarker-1 goes.
     * Middle vertex: label selMarker-1 spans the two neighbours and label selMarker goes. The line
     * keeps one label fewer than vertices.
     */
    private void updateLine(int lineMarker, int selMarker) {
        if (lineMarkerList.get(lineMarker).getDistMarkerList().size() > 0) {
            if (selMarker == 0) {
                lineMarkerList.get(lineMarker).getDistMarkerList().get(selMarker).remove();
                lineMarkerList.get(lineMarker).getDistMarkerList().remove(selMarker);
            } else if (selMarker == lineMarkerList.get(lineMarker).markerList.size() - 1) {
                lineMarkerList.get(lineMarker).getDistMarkerList().get(selMarker - 1).remove();
                lineMarkerList.get(lineMarker).getDistMarkerList().remove(selMarker - 1);
            } else {
                ArrayList<LatLng> segment = new ArrayList<LatLng>();
                Double latFrom = lineMarkerList.get(lineMarker).getMarkerList().get(selMarker - 1).getPosition().latitude;
                Double lngFrom = lineMarkerList.get(lineMarker).getMarkerList().get(selMarker - 1).getPosition().longitude;
                segment.add(new LatLng(latFrom, lngFrom));
                Double latTo = lineMarkerList.get(lineMarker).getMarkerList().get(selMarker + 1).getPosition().latitude;
                Double lngTo = lineMarkerList.get(lineMarker).getMarkerList().get(selMarker + 1).getPosition().longitude;
                segment.add(new LatLng(latTo, lngTo));

                LatLng midPoint = new LatLng((latFrom + latTo) / 2, (lngFrom + lngTo) / 2);
                String dis = Utils.getLineDistance(segment, Integer.parseInt(prefrence.getMeasureTypeDistance()));


                float bearing = (float) SphericalUtil.computeHeading(segment.get(0), segment.get(1));

                if (bearing < 0) {
                    bearing = bearing + 90;
                } else {
                    bearing = bearing - 90;
                }


                lineMarkerList.get(lineMarker).getDistMarkerList().get(selMarker - 1).setPosition(midPoint);
                lineMarkerList.get(lineMarker).getDistMarkerList().get(selMarker - 1).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(dis)));
                lineMarkerList.get(lineMarker).getDistMarkerList().get(selMarker - 1).setRotation(bearing);
                if (dis.trim().length() > 0) {
                    lineMarkerList.get(lineMarker).getDistMarkerList().get(selMarker - 1).setTitle(dis);
                } else {
                    lineMarkerList.get(lineMarker).getDistMarkerList().get(selMarker - 1).setTitle("");
                }
                lineMarkerList.get(lineMarker).getDistMarkerList().get(selMarker).remove();
                lineMarkerList.get(lineMarker).getDistMarkerList().remove(selMarker);

            }
        }
        // The vertex is removed after the labels have been reworked.
        lineMarkerList.get(lineMarker).markerList.remove(selMarker);

        ArrayList<LatLng> polygLatLngs = new ArrayList<>();
        for (int pointCount = 0; pointCount < lineMarkerList.size(); pointCount++) {
            for (int marker = 0; marker < lineMarkerList.get(pointCount).getMarkerList().size(); marker++) {
                polygLatLngs.add(new LatLng(lineMarkerList.get(pointCount).getMarkerList().get(marker).getPosition().latitude, lineMarkerList.get(pointCount).getMarkerList().get(marker).getPosition().longitude));
            }

        }

        // The polylines take the joined points of all lines only while two or more points remain.
        if (polygLatLngs.size() >= 2) {
            for (int poly = 0; poly < lineMarkerList.size(); poly++) {
                lineMarkerList.get(poly).getPolyline().setPoints(polygLatLngs);
            }

        }


        setCalculation(Utils.getLineDistance(polygLatLngs, Integer.parseInt(prefrence.getMeasureTypeDistance())));
    }

    /**
     * A failed token task is ignored, and no retry is made.
     */
    private void onRegistrationTokenTask(Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }
        String token = task.getResult();
        // Send token to your backend.
        sendRegistrationToServer(token);
    }

    /**
     * Same as openLocationSettings, but the dialog closes first.
     */
    private void openLocationSettings2(Dialog dialog, View view) {
        dialog.dismiss();
        // Open the system location settings
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Fits the camera to every point; a null or empty list, or a map that isn't ready, returns
     * without moving.
     */
    private void zoomRoute(ArrayList<LatLng> lstLatLngRoute) {

        if (mMap == null || lstLatLngRoute == null || lstLatLngRoute.size() <= 0) return;

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for (int i = 0; i < lstLatLngRoute.size(); i++) {
            boundsBuilder.include(lstLatLngRoute.get(i));
        }

        try {
            LatLngBounds bounds = boundsBuilder.build();
            // newLatLngBounds with padding throws if the map has no size yet; the catch leaves the
            // camera where it was.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onConnected requests location updates once the connection is made.
     */
    protected synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Opens or closes the three measure option layouts with rotate and fade animations, flipping
     * isFabOpen.
     */
    public void animateFAB() {
        if (isFabOpen) {
            fab.startAnimation(rotate_backward);
            fabLayoutDistannce.setVisibility(View.GONE);
            fabLayoutArea.setVisibility(View.GONE);
            fablayoutpoi.setVisibility(View.GONE);
            fabLayoutDistannce.startAnimation(fab_close);
            fabLayoutArea.startAnimation(fab_close);
            fablayoutpoi.startAnimation(fab_close);
            isFabOpen = false;
        } else {
            fab.startAnimation(rotate_forward);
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
     * Prompt to allow location; OK opens the location settings.
     */
    public void backgroundUnrestrictDialog() {

        final Dialog dialog = new Dialog(MainActivity.this);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);

        final TextView txtMsgDialog = dialog.findViewById(R.id.txtMsgDialog);
        TextView txtMsgDialogOk = dialog.findViewById(R.id.txtMsgDialogOk);

        txtMsgDialog.setText(getResources().getString(R.string.please_allow_location));

        txtMsgDialogOk.setOnClickListener(view -> openLocationSettings(dialog, view));

        dialog.setCancelable(false);
        dialog.show();
    }

    //#################################### Api Calls ############################

    public void callAds() {
        // Ads request; the reply comes back to completeTask as task type 1.
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        AsyncVolleyRequest asyncVolleyRequest = new AsyncVolleyRequest(getResources().getString(R.string.please_wait), this, params, this, 1, Request.Method.GET, false);
        asyncVolleyRequest.execute(Utils.AdsUrl);
    }

    public void callSearch(String place) {


        // A place is saved once, only when no stored search has its name.
        if(searchCities.size()>0){
            boolean stored = false;
            for (int i = 0; i <searchCities.size() ; i++) {
                if(place.equals(searchCities.get(i).getCity_name())){
                    stored = true;
                }
            }
            if (!stored) {
                dbHelper.saveSearch(place);
            }
        }else {
            dbHelper.saveSearch(place);
        }


        // Hides the search panel and the keyboard before the lookup starts.
        layoutSearch.setVisibility(View.GONE);
        hideKeyboardFrom(this, etSearch);
        // With the remember box ticked, a No answer asks again and a Yes searches at once. Without
        // it, both the question and a lookup run when the stored isFirstRun flag is true (its
        // default when absent); nothing happens when it is false.
        if (checkBoxState.equalsIgnoreCase("true")) {
            if (dialogChoice.equalsIgnoreCase("No")) {
                SavedSearchLocation(place);
            } else {
                new GetLocation().execute(place);
            }
        } else {

            SharedPreferences pref;
            pref = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

            if (pref.getBoolean("isFirstRun", true)) {
                new GetLocation().execute(place);
                SavedSearchLocation(place);
            }
        }


    }


    public void captureMapScreen() {

        // The progress dialog is kept in the dialog field so openShareImageDialog can close it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(true);
        dialog.show();

        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {

            @Override

            public void onSnapshotReady(Bitmap snapshot) {

                try {

                    //Get Screen Shot
                    getWindow().getDecorView().findViewById(android.R.id.content).setDrawingCacheEnabled(true);
                    Bitmap backBitmap = getWindow().getDecorView().findViewById(android.R.id.content).getDrawingCache();
                    Bitmap bmOverlay = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), backBitmap.getConfig());
                    Canvas canvas = new Canvas(bmOverlay);
                    // The map snapshot is drawn first and the activity content on top, so the
                    // on-screen controls appear over the map image.
                    canvas.drawBitmap(snapshot, new Matrix(), null);
                    canvas.drawBitmap(backBitmap, 0, 0, null);

                    String dir= Utils.createDirIfNotExists(MainActivity.this);
                    // Random number from 0 to 9999. A repeated number reuses the same file, which
                    // createNewFile leaves in place and the stream overwrites.
                    String imageID="GeoMeasure"+(new Random().nextInt(10000))+".jpg";

                    imgScreenShot =new File(dir,imageID);
                    imgScreenShot.createNewFile();

                    //convert to byte array
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG ignores the quality argument, so 0 loses nothing; the bytes are PNG
                    // despite the .jpg name.
                    bmOverlay.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();

                    FileOutputStream fo = new FileOutputStream(imgScreenShot);
                    fo.write(byteArray);
                    fo.flush();
                    fo.close();

                    // Opens the share chooser for the saved image.
                    openShareImageDialog(imgScreenShot.getAbsolutePath());


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The snapshot callback runs later, once the map has rendered.
        if (mMap != null) {
            mMap.snapshot(callback);
        }

    }


    /**
     * If either location permission is not granted, an explanation is shown whose OK requests
     * them.
     */
    public void checkLocationPermission() {

        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            dialogMessage();
        }
    }

    /**
     * The dialog is built every time but shown only while power saving is on; OK opens the battery
     * saver settings.
     */
    public void checkPowerSaver() {

        final Dialog dialog = new Dialog(MainActivity.this);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        String packageName = getPackageName();

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);

        final TextView txtMsgDialog = dialog.findViewById(R.id.txtMsgDialog);
        TextView txtMsgDialogOk = dialog.findViewById(R.id.txtMsgDialogOk);

        txtMsgDialog.setText(getResources().getString(R.string.please_of_power_save_mode));

        txtMsgDialogOk.setOnClickListener(view -> openBatterySaverSettings(dialog, view));

        dialog.setCancelable(false);
        if (pm.isPowerSaveMode())
            dialog.show();
    }

    /**
     * Removes every polyline kept by drawLines and drawFreehandLines and empties the list.
     */
    public void clearRoute() {
        for (Polyline polyline : polylines)
            polyline.remove();

        polylines.clear();
    }

    /**
     * Returns the screen to its idle state: the map, point lists, models, flags and drag indexes
     * are reset, tap mode goes to 0 and route recording stops.
     */
    public void clearScreen() {
        try {
            if (mMap != null) {
                mMap.clear();
            }
            markerlatitude = null;
            listArea.clear();
            listLine.clear();
            lineMarkerList.clear();
            areaMarkerListArea.clear();
            isNewLine = true;
            txtDistanceType.setText("");
            txtDistance.setText("");
            fabClose.hide();
            fabclear.setVisibility(View.GONE);
            fab.show();
            // isFabOpen is set to true so the animateFAB call at the end closes the option layouts
            // and leaves it false.
            isFabOpen = true;
            checkdrawarea = false;
            isEraseTools = false;
            isLineMarkerDrag = false;
            isAreaMarkerDrag = false;
            lineListIndex = -1;
            lineMarkerIndex = -1;
            areaListIndex = -1;
            areaMarkerIndex = -1;
            isPenAdded = false;
            isEraseAdded = false;
            mapShape = 0;
            // stopRecording also unbinds the service; it is bound again only by the next onStart.
            stopRecording();
            animateFAB();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the body of each AsyncVolleyRequest made here. taskType tells which request it
     * answers: 1 ads, 0 elevation, 2 geocoding, 3 API keys.
     */
    @Override
    public void completeTask(String result, int taskType) {
        ArrayList<Integer> eleList;

        switch (taskType) {
            case 1:
                // Ads
                try {
                    // The reply must be an array whose first four objects hold the banner,
                    // interstitial, native and video ids, in that order. An absent entry throws
                    // JSONException before anything is stored, so the old ids stay.
                    JSONArray array = new JSONArray(result);
                    JSONObject bannerObject = array.getJSONObject(0);
                    JSONObject interstitialObject = array.getJSONObject(1);
                    JSONObject nativeObject = array.getJSONObject(2);
                    JSONObject videoObject = array.getJSONObject(3);
                    String bannerAds = bannerObject.getString("banner");
                    String inetrAds = interstitialObject.getString("interstitial");
                    String nativeAds = nativeObject.getString("native");
                    String videoAds = videoObject.getString("video");
                    PrefHandler prf=new PrefHandler(getApplicationContext());
                    prf.setBannerAds(bannerAds);
                    prf.setInterstialAds(inetrAds);
                    prf.setNativeAds(nativeAds);
                    prf.setVideoAds(videoAds);
                    ShowAdmobAds.loadBannerAdmob(this, adlayout);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                // Elevation
                if (result.length() > 0) {
                    eleList = new ArrayList<>();
                    final ArrayList<ElevationResults> listElevactionpoints = new ArrayList<>();

                    try {
                        Gson g = new Gson();
                        ElevationMainObject eleLoc = g.fromJson(result, ElevationMainObject.class);
                        // Any status other than "OK" counts as a failure. The first two in a row
                        // resend the points asked for last; the third resets the count and shows a
                        // toast.
                        if(eleLoc.getStatus().equals("OK")){
                            elevationApiCount=0;
                            for (int i = 0; i < eleLoc.getResults().size(); i++) {
                                ElevationResults eachEleMainlocation = new ElevationResults();
                                eachEleMainlocation.setElevation(eleLoc.getResults().get(i).getElevation());
                                eachEleMainlocation.setResolution(eleLoc.getResults().get(i).getResolution());
                                eachEleMainlocation.setLocation(eleLoc.getResults().get(i).getLocation());
                                listElevactionpoints.add(eachEleMainlocation);
                                // Elevations go to the chart as whole numbers, truncated, so 12.9
                                // becomes 12.
                                eleList.add((int) eleLoc.getResults().get(i).getElevation());
                            }
                        }else{

                            elevationApiCount=elevationApiCount+1;
                            if(elevationApiCount>0&& elevationApiCount <3){
                                // The retry asks again for the points asked last.
                                if (elevationLatLngs.size() > 0) {
                                    elevationApiCall(elevationLatLngs);
                                }
                            }else{
                                elevationApiCount=0;
                                MyApplication.getInstance().trackEvent("Elevation Key Limit","Elevation Api","Elevation Api");
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // The chart opens only when results were parsed; a failed reply leaves the
                    // list empty.
                    if (listElevactionpoints.size() > 0) {
                        Bundle b = new Bundle();
                        b.putIntegerArrayList("ELEVATIONPOINTS", eleList);

                        String strLatitudeLngitude = "";

                        // STRPOINTS joins each point as "lat lng" with commas between points and
                        // no trailing comma. Two points (1.5, 2.0) and (3.0, 4.0) give "1.5
                        // 2.0,3.0 4.0". They are the points that were asked.
                        for (int i = 0; i < elevationLatLngs.size(); i++) {
                            if (i == elevationLatLngs.size() - 1)
                                strLatitudeLngitude += elevationLatLngs.get(i).latitude + " " + elevationLatLngs.get(i).longitude;
                            else
                                strLatitudeLngitude += elevationLatLngs.get(i).latitude + " " + elevationLatLngs.get(i).longitude + ",";
                        }
                        b.putString("STRPOINTS", strLatitudeLngitude);


                        Intent chartScreen = new Intent(MainActivity.this, ElevationChartActivity.class);
                        chartScreen.putExtras(b);
                        startActivity(chartScreen);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    }
                } else {
                    Toast.makeText(MainActivity.this, "No data Found..!!", Toast.LENGTH_SHORT).show();
                }

                break;
            case 2:
                // Geocoding
                if (result.length() > 0) {

                    try {
                        Gson g = new Gson();
                        GeoCodingMainObject gSearch = g.fromJson(result, GeoCodingMainObject.class);

                        // On "OK" the camera moves to the first result at zoom 10. Otherwise up to
                        // two retries run callSearch again with the current search text, and the
                        // third failure resets the count.
                        if (gSearch.getStatus().equals("OK")) {
                            geoCodingApiCount=0;
                            double cityLatitude = gSearch.getResults().get(0).getGeometry().getLocation().getLat();
                            double cityLongidue = gSearch.getResults().get(0).getGeometry().getLocation().getLng();

                            CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(cityLatitude, cityLongidue))
                                    .zoom(10).build());

                            mMap.animateCamera(center);

                        } else {
                            geoCodingApiCount=geoCodingApiCount+1;
                            if(geoCodingApiCount>0 && geoCodingApiCount < 3){
                                if(etSearch.getText().toString().length()>0){
                                    try{
                                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        callSearch(etSearch.getText().toString());
                                    }catch (NullPointerException ex){
                                        ex.printStackTrace();
                                    }

                                }
                            }else {
                                geoCodingApiCount=0;
                                MyApplication.getInstance().trackEvent("Geo Code Key Limit","GeoCoding Api","GeoCoding Api");
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(MainActivity.this, "No data Found..!!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // API keys
                listElevationKey.clear();
                listGeoCodingKey.clear();
                if (result.length() > 0) {
                    try {
                        Gson g = new Gson();
                        ApiKeyMainObject gKey = g.fromJson(result, ApiKeyMainObject.class);
                        gKey.setMap(gKey.getMap());
                        gKey.setElevation(gKey.getElevation());
                        gKey.setGeocoder(gKey.getGeocoder());
                        //Elevation
                        for (int i = 0; i < gKey.getElevation().size(); i++) {
                            listElevationKey.add(gKey.getElevation().get(i).getKey());
                        }
                        //GeoCoder
                        for (int i = 0; i < gKey.getGeocoder().size(); i++) {
                            listGeoCodingKey.add(gKey.getGeocoder().get(i).getKey());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Yes runs onClearConfirmed; No only closes the dialog.
     */
    public void dialogClear() {
        final Dialog dialog = new Dialog(MainActivity.this);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_clear);


        final TextView txtDialog_Yes = dialog.findViewById(R.id.txtDialog_Yes);
        TextView txtDialog_No = dialog.findViewById(R.id.txtDialog_No);


        txtDialog_Yes.setOnClickListener(view -> onClearConfirmed(dialog, view));

        txtDialog_No.setOnClickListener(view -> dialog.dismiss());

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Help dialog shown when an action has nothing to work on, such as saving with no points.
     */
    public void dialogGeoMeasure() {

        final Dialog dialog = new Dialog(MainActivity.this);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_geo_measure);


        final TextView txtDialog_ok = dialog.findViewById(R.id.txtDialog_ok);


        txtDialog_ok.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

  /**
   * Save-to-group dialog. The spinner lists groups of the current shape's type; Save runs
   * saveMeasurement, and the create link opens the group screen.
   */
  public void dialogGroup() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_group);
        dialog.setCanceledOnTouchOutside(false);
        Spinner spnGroup;
        Button btnGroupSave, btnGroupCancel;
        TextView txtCreateGroup;
        EditText etFileName;
        spnGroup = dialog.findViewById(R.id.spnGroup);
        etFileName = dialog.findViewById(R.id.etFileName);
        // Puts the cursor at the end of any text already in the name field.
        etFileName.setSelection((etFileName.getText().toString()).length());
        btnGroupSave = dialog.findViewById(R.id.btnGroupSave);
        btnGroupCancel = dialog.findViewById(R.id.btnGroupCancel);
        txtCreateGroup = dialog.findViewById(R.id.txtCreateGroup);
        getAllGroupName();
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrGroupName);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnGroup.setAdapter(spinnerArrayAdapter);
        txtCreateGroup.setOnClickListener(v -> openCreateGroup(txtCreateGroup,v));
        btnGroupSave.setOnClickListener(v -> saveMeasurement(spnGroup, etFileName, dialog, v));

        btnGroupCancel.setOnClickListener(v -> dialog.dismiss());


        dialog.show();
    }

    /**
     * Each of the four buttons stores a type in preferences, applies it to the map when the map
     * exists, and closes the dialog.
     */
    public void dialogMapType() {
        Dialog dialogMapType;
        dialogMapType = new Dialog(this);
        dialogMapType.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapType.getWindow().setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialogMapType.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapType.setContentView(R.layout.dialog_maptype);
        TextView txtDialog_normal, txtDialog_satellite, txtDialog_hybrid, txtDialog_terrain;
        txtDialog_normal = dialogMapType.findViewById(R.id.txtDialog_Normal);
        txtDialog_satellite = dialogMapType.findViewById(R.id.txtDialog_Satelite);
        txtDialog_hybrid = dialogMapType.findViewById(R.id.txtDialog_Hybrid);
        txtDialog_terrain = dialogMapType.findViewById(R.id.txtDialog_Terrain);
        txtDialog_normal.setOnClickListener(v -> setNormalMapType(dialogMapType,v));
        txtDialog_satellite.setOnClickListener(v -> setSatelliteMapType(dialogMapType,v));
        txtDialog_hybrid.setOnClickListener(v -> setHybridMapType(dialogMapType,v));
        txtDialog_terrain.setOnClickListener(v -> setTerrainMapType(dialogMapType,v));
        dialogMapType.show();
    }

    /**
     * Offers manual, GPS and freehand measuring for mapCurrentShape; the FAB option layouts are
     * hidden while it is open.
     */
    public void dialogMeasureMode(String mapCurrentShape) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_measure_mode);
        TextView txtDialog_ManualMeasure, txtDialog_GpsMeasure, txtDialog_freehand;
        ImageView imgClose;
        txtDialog_ManualMeasure = dialog.findViewById(R.id.txtDialog_ManualMeasure);
        txtDialog_GpsMeasure = dialog.findViewById(R.id.txtDialog_GpsMeasure);
        txtDialog_freehand = dialog.findViewById(R.id.txtDialog_freehand);
        imgClose = dialog.findViewById(R.id.close);
        fabLayoutArea.setVisibility(View.GONE);
        fabLayoutDistannce.setVisibility(View.GONE);
        fablayoutpoi.setVisibility(View.GONE);
        String area_is = getResources().getString(R.string.area_is);
        String distance_is = getResources().getString(R.string.distance_is);
        txtDialog_ManualMeasure.setOnClickListener(v -> startShapeMeasurement(mapCurrentShape, area_is, distance_is, dialog, v));
        txtDialog_freehand.setOnClickListener(v -> startFreehandMeasurement(mapCurrentShape, area_is, distance_is, dialog, v));
        txtDialog_GpsMeasure.setOnClickListener(v -> startRouteRecording(mapCurrentShape, dialog, v));
        imgClose.setOnClickListener(v -> toggleFabAndDismiss(dialog, v));
        dialog.show();
    }



   /**
    * Unit picker. The list matches the stored shape, and the picked row index goes to setDistance,
    * which applies it according to the tap mode. For any other shape the list gets no adapter.
    */
   public void dialogMeasureType() {
        final Dialog dialogMeasureType = new Dialog(this);
        dialogMeasureType.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMeasureType.getWindow().setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialogMeasureType.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMeasureType.setContentView(R.layout.dialog_mesure_type);
        ListView lvMesureType;
        lvMesureType = dialogMeasureType.findViewById(R.id.listview_dialog_mesuretyp);
        switch (prefrence.getMapCurrentShape()) {
            case "Distance":
                DialogMeasureTypeAdapter distanceAdapter = new DialogMeasureTypeAdapter(this, getResources().getStringArray(R.array.array_mesureType_distance));
                lvMesureType.setAdapter(distanceAdapter);
                break;
            case "Area":
                DialogMeasureTypeAdapter areaAdapter = new DialogMeasureTypeAdapter(this, getResources().getStringArray(R.array.array_mesureType_area));
                lvMesureType.setAdapter(areaAdapter);
                break;
        }
        dialogMeasureType.show();
        lvMesureType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ImageView imgCheckBox;
                imgCheckBox = view.findViewById(R.id.imgDialog_mesureType);
                imgCheckBox.setImageResource(R.mipmap.ic_checkbox_checked);
                // Only the clicked row gets the check image, and the dialog closes right after.
                setDistance(position);
                dialogMeasureType.dismiss();
            }
        });
    }

    /**
     * Explains why location is needed; OK requests the permissions, and the dialog can't be
     * cancelled.
     */
    public void dialogMessage() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        TextView txtMsg, txtMsgOk;

        txtMsg = dialog.findViewById(R.id.txtMsgDialog);
        txtMsg.setText(getResources().getString(R.string.gps_message));
        txtMsgOk = dialog.findViewById(R.id.txtMsgDialogOk);

        txtMsgOk.setOnClickListener(v -> requestLocationPermissions(dialog, v));
        dialog.setCancelable(false);
        dialog.show();
    }



  /**
   * Reports GpsService.distance, which drawPath sets from the recorded route.
   */
  @Override
  public String distance() {
   return GpsService.distance;
  }




    /**
     * Redraws a point list with draggable markers and a polygon. Markers are tagged with the
     * list's own LatLng objects, so onMarkerDragEnd can find a dragged point by reference.
     * "Remove" first copies the list into listArea; any other action only clears the map.
     */
    public void drawArea(ArrayList<LatLng> arrayList, String action) {
        try {

            if (mMap != null) {
                mMap.clear();
            }
            if (action.equals("Add")) {

                for (int i = 0; i < arrayList.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(arrayList.get(i));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    Marker drawmarker = mMap.addMarker(markerOptions);
                    drawmarker.setTag(arrayList.get(i));
                }
                PolygonOptions polygonRect = new PolygonOptions().addAll(arrayList)
                        .fillColor(getResources().getColor(R.color.gray_light))
                        .strokeColor(getResources().getColor(R.color.black_color))
                        .strokeWidth(5);

                areaPolygone = mMap.addPolygon(polygonRect);

                if (prefrence.getMeasureTypeArea().length() > 0) {
                    // The total is taken from listArea, which is the list onMarkerDragEnd passes
                    // in.
                    setCalculation(Utils.measureArea(this, listArea, Integer.parseInt(prefrence.getMeasureTypeArea())));
                }

            } else if (action.equals("Remove")) {

                listArea.clear();
                for (int j = 0; j < arrayList.size(); j++) {
                    listArea.add(arrayList.get(j));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(arrayList.get(j));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    Marker drawmarker = mMap.addMarker(markerOptions);
                    drawmarker.setTag(arrayList.get(j));
                }
                PolygonOptions polygonRect = new PolygonOptions().addAll(listArea)
                        .fillColor(getResources().getColor(R.color.gray_light))
                        .strokeColor(getResources().getColor(R.color.black_color))
                        .strokeWidth(5);
                mMap.addPolygon(polygonRect);
                if (prefrence.getMeasureTypeArea().length() > 0) {
                    setCalculation(Utils.measureArea(this, listArea, Integer.parseInt(prefrence.getMeasureTypeArea())));
                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Redraws the freehand area when a drag ends. Clearing the map also removes the pen and eraser
     * pins, so their flags are reset and the next tap places a new pin.
     */
    public void drawFreehandArea(ArrayList<LatLng> arrayList, String action) {
        try {
            if (mMap != null) {
                mMap.clear();
                isEraseTools=false;
                isEraseAdded=false;
                isPenAdded=false;
            }
            if (action.equals("Add")) {

                for (int i = 0; i < arrayList.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(arrayList.get(i));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    // Only the first and last points get markers, each tagged with its LatLng.
                    if (i == 0 || i == arrayList.size() - 1) {
                        Marker drawmarker = mMap.addMarker(markerOptions);
                        drawmarker.setTag(arrayList.get(i));
                    }
                }
                PolygonOptions polygonRect = new PolygonOptions().addAll(arrayList)
                        .fillColor(getResources().getColor(R.color.gray_light))
                        .strokeColor(getResources().getColor(R.color.black))
                        .strokeWidth(10);
                mMap.addPolygon(polygonRect);
                if (prefrence.getMeasureTypeArea().length() > 0) {
                    setCalculation(Utils.measureArea(this, listArea, Integer.parseInt(prefrence.getMeasureTypeArea())));
                }
                // Makes the eraser pin available in mode 5.
                checkdrawarea = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws a line from points; an empty list leaves the map untouched. clearRoute empties
     * polylines first, so polylines.get(i) is the polyline just added.
     */
    public void drawLines(ArrayList<LatLng> arrayList, String action) {
        if (arrayList.size() > 0) {
            clearRoute();
            if (mMap != null) {
                mMap.clear();
            }
            if (action.equals("Add")) {

                for (int i = 0; i < arrayList.size(); i++) {

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(arrayList.get(i)).zIndex(50);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    Marker drawmarker = mMap.addMarker(markerOptions);
                    drawmarker.setTag(arrayList.get(i));
                    // One polyline over the whole list is added per point, so n points give n
                    // overlapping polylines.
                    PolylineOptions polyOptions = new PolylineOptions().addAll(arrayList);
                    polylines.add(mMap.addPolyline(polyOptions));
                    polylines.get(i).setColor(getResources().getColor(R.color.line_color));
                    polylines.get(i).setWidth(5);
                }
                if (prefrence.getMeasureTypeDistance().length() > 0) {
                    setCalculation(Utils.getLineDistance(arrayList, Integer.parseInt(prefrence.getMeasureTypeDistance())));
                }
            } else if (action.equals("Remove")) {
                // "Remove" first rebuilds listLine from the given points.
                listLine.clear();
                for (int j = 0; j < arrayList.size(); j++) {
                    listLine.add(arrayList.get(j));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(arrayList.get(j));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    Marker drawmarker = mMap.addMarker(markerOptions);
                    drawmarker.setTag(arrayList.get(j));
                    PolylineOptions polyOptions = new PolylineOptions().addAll(listLine);
                    polylines.add(mMap.addPolyline(polyOptions));
                    polylines.get(j).setColor(getResources().getColor(R.color.line_color));
                    polylines.get(j).setWidth(5);
                }
                if (prefrence.getMeasureTypeDistance().length() > 0) {
                    setCalculation(Utils.getLineDistance(arrayList, Integer.parseInt(prefrence.getMeasureTypeDistance())));
                }
            }
        }
    }

    /**
     * Freehand line redraw: clears the map and the pins (also resetting isEraseTools, so the
     * eraser ends with each gesture), draws the list, and updates the total even for an empty
     * list.
     */
    public void drawFreehandLines(ArrayList<LatLng> arrayList, String action) {
        if (arrayList.size() > 0) {

            if (mMap != null) {
                mMap.clear();
                isEraseTools=false;
                isEraseAdded=false;
                isPenAdded=false;
            }
            if (action.equals("Add")) {
                for (int i = 0; i < arrayList.size(); i++) {
                    PolylineOptions polyOptions = new PolylineOptions().addAll(arrayList);
                    polylines.add(mMap.addPolyline(polyOptions));
                    polylines.get(i).setColor(Color.BLACK);
                    polylines.get(i).setWidth(10);
                }
            }
        }
        if (prefrence.getMeasureTypeDistance().length() > 0) {
            setCalculation(Utils.getLineDistance(arrayList, Integer.parseInt(prefrence.getMeasureTypeDistance())));
        }
    }


    /**
     * Draws a recorded route, chosen by the stored shape: a polygon for "Area" or a polyline for
     * "Distance". The computed value is kept in GpsService.distance; any other shape leaves only a
     * cleared map.
     */
    public void drawPath(ArrayList<LatLng> arrayList)  {
      if (mMap != null) {
        mMap.clear();
      }
      switch (prefrence.getMapCurrentShape()) {
        case "Area":
          if (arrayList.size() > 0) {
          PolygonOptions polygonRect = new PolygonOptions().addAll(arrayList)
              .fillColor(getResources().getColor(R.color.area_color))
              .strokeColor(getResources().getColor(R.color.black_color))
              .strokeWidth(5);
            if (polygonRect != null) {
                 mMap.addPolygon(polygonRect);
            }
            if (prefrence.getMeasureTypeArea().length() > 0) {
            GpsService.distance = Utils.measureArea(this, arrayList, Integer.parseInt(prefrence.getMeasureTypeArea()));
            setCalculation(GpsService.distance);
          }
            }
          break;
        case "Distance":
          if (arrayList.size() > 0) {
          PolylineOptions polyOptions = new PolylineOptions().addAll(arrayList);
            Polyline polyline = mMap.addPolyline(polyOptions);
            polyline.setColor(getResources().getColor(R.color.line_color));
            polyline.setWidth(5);
            if (prefrence.getMeasureTypeDistance().length() > 0) {
            GpsService.distance = Utils.getLineDistance(arrayList, Integer.parseInt(prefrence.getMeasureTypeDistance()));
            setCalculation(GpsService.distance);
          }
          }
          break;
      }
    }



    /**
     * Requests elevations for the points from the elevation service; the reply comes to
     * completeTask as task type 0. The list is kept for retries.
     */
    public void elevationApiCall(ArrayList<LatLng> latLongs) {
        ArrayList<Pair<String, String>> nameValuePairs = new ArrayList<>();
        elevationLatLngs = latLongs;
        StringBuilder latlangParameter = new StringBuilder();


        // Points are written as "lat,lng" and separated by '|', so (10.0, 20.5) and (11.0, 21.5)
        // give "10.0,20.5|11.0,21.5" once the trailing bar is cut off below.
        for (int k = 0; k < latLongs.size(); k++)  {
            latlangParameter.append(latLongs.get(k).latitude + "," + latLongs.get(k).longitude);
                latlangParameter.append("|");
        }
        String requestparam = "";
        // An empty list leaves requestparam empty, and the request is still sent.
        if (latlangParameter.length()>0) {
            requestparam = latlangParameter.substring(0, latlangParameter.toString().lastIndexOf("|"));
        }

        if (cd.isConnectingToInternet()) {
            try {
                String url = Utils.ElevationUrl + "?locations=" + requestparam + "&key=" + getElevationApiKey();
                new AsyncVolleyRequest(getResources().getString(R.string.please_wait), this, nameValuePairs, this, 0, Request.Method.GET, false).execute(url);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

            /**
             * Shown only on devices whose Build.MANUFACTURER contains the one name checked here
             * (case-sensitive), only on API 23 and up, and only while the app is not yet exempt
             * from battery optimisation. OK asks for the exemption.
             */
            public void enableAutoStart() {
                final Dialog dialog = new Dialog(this);
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                String packageName = getPackageName();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_message);
                TextView txtMsg, txtMsgOk;
                txtMsg = dialog.findViewById(R.id.txtMsgDialog);
                txtMsg.setText(getResources().getString(R.string.please_allow_background_power_settig));
                txtMsgOk = dialog.findViewById(R.id.txtMsgDialogOk);
                txtMsgOk.setOnClickListener(v -> requestBatteryOptimizationExemption(dialog, packageName, v));
                dialog.setCancelable(false);
                if (Build.MANUFACTURER.contains("vivo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if(pm.isIgnoringBatteryOptimizations(packageName)) {
                              return;
                        } else {
                            dialog.show();
                        }
                    } else {
                               return;
                    }
                }
            }

            /**
             * Reads all groups (columns id, name, type) and keeps in arrGroupName the names whose
             * type matches the current shape. For any other shape the list keeps its previous
             * names.
             */
            public void getAllGroupName() {
                ArrayList<GroupBean> arrGroup = new ArrayList<>();
                Cursor groupCursor = dbHelper.getAllGroup();
                if (groupCursor != null && groupCursor.getCount() > 0) {
                    if (groupCursor.moveToFirst()) {
                        do {
                            GroupBean objGroup = new GroupBean();
                            objGroup.setId(groupCursor.getInt(0));
                            objGroup.setGroupName(groupCursor.getString(1));
                            objGroup.setGroupType(groupCursor.getString(2));
                            arrGroup.add(objGroup);
                        } while (groupCursor.moveToNext());
                    }
                }

                if(groupCursor != null) {
                    groupCursor.close();
                }
                switch (prefrence.getMapCurrentShape()) {
                    case "Distance":
                    arrGroupName.clear();
                        for (int i = 0; i < arrGroup.size(); i++) {
                            if(arrGroup.get(i).getGroupType().equals("Distance")) {
                             arrGroupName.add(arrGroup.get(i).getGroupName());
                            }
                        }
                        break;
                    case "Area":
                    arrGroupName.clear();
                        for (int i = 0; i < arrGroup.size(); i++) {
                            if(arrGroup.get(i).getGroupType().equals("Area")) {
                                arrGroupName.add(arrGroup.get(i).getGroupName());
                            }
                        }
                        break;
                }

            }

            /**
             * Picks a random key from the pool: nextInt(size) gives 0 to size-1, so with three
             * keys the index is 0, 1 or 2. An empty pool or an empty key falls back to the string
             * resource.
             */
            public String getElevationApiKey() {
                String elevationKey = "";
                if (listElevationKey.size()> 0) {
                    int max = listElevationKey.size()-1;
                    int min = 0;
                    int randomnumber = new Random().nextInt((max - min) + 1) + min;
                    elevationKey = listElevationKey.get(randomnumber);
                    if (elevationKey.equals("") || elevationKey.length() == 0)
                        elevationKey = getResources().getString(R.string.google_elevation_key);
                } else {
                    elevationKey = getResources().getString(R.string.google_elevation_key);
                }
                return elevationKey;
            }

            /**
             * Same selection, for geocoding keys.
             */
            public String getGeoCodingApiKey() {
                String geocoderKey = "";
                if (listGeoCodingKey.size()> 0) {
                    int max = listGeoCodingKey.size()-1;
                    int min = 0;
                    int randomnumber = new Random().nextInt((max - min) + 1) + min;
                    geocoderKey = listGeoCodingKey.get(randomnumber);
                    if (geocoderKey.equals("") || geocoderKey.length() == 0)
                        geocoderKey = getResources().getString(R.string.geocoder_api_key);
                } else {
                    geocoderKey = getResources().getString(R.string.geocoder_api_key);
                }
                return geocoderKey;
            }

          /**
           * Blocking geocoder lookup, which is why it runs on GetLocation's background thread. The
           * first of up to five matches is returned; no match, a null result or any exception
           * gives null.
           */
          public LatLng getLocationFromAddress(Context context, String strAddress) {
          Geocoder coder = new Geocoder(context);
          List<Address> address;
          LatLng latLng = null;
          try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
              return null;
            }
            if (address.size() > 0) {
              Address location = address.get(0);

              latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }

          } catch (Exception ex) {

            ex.printStackTrace();
          }

          return latLng;
        }

    /**
     * Replaces the marker's icon with a 500 px wide bitmap showing its coordinates, or the drag
     * hint when isMarkerDrag is true. Only tap modes 1, 3 and 5 change anything; calls in mode 6
     * leave the marker as it was.
     */
    public void getTextImg(Marker marker, double latitude, double longitude, boolean isMarkerDrag) {
        try {
            if (mapShape == 1 || mapShape == 3 || mapShape == 5) {
                int bitmapMarkerWidth = 500;
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(getResources().getColor(R.color.white_color));
                float scaledDensity = getResources().getDisplayMetrics().density;
                textPaint.setTextSize((16 * scaledDensity));
                // Six decimals and at least two integer digits: 5.1234567 shows as "05.123457".
                String text = "Lat: " + new DecimalFormat("00.000000").format(latitude) + "\nLong: " +
                        new DecimalFormat("00.000000").format(longitude);
                if (isMarkerDrag) {
                    text = "Drag above Area to remove Area";
                }
                StaticLayout textLayout = new StaticLayout(text, textPaint, bitmapMarkerWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 5.0f,
                        true);
                bitmap = null;
                // The height follows the laid-out text; ARGB_4444 uses half the memory of
                // ARGB_8888.
                bitmap = Bitmap.createBitmap(bitmapMarkerWidth, textLayout.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.colorPrimary));
                canvas.drawPaint(paint);
                canvas.save();
                canvas.translate(0, 0);
                textLayout.draw(canvas);
                canvas.restore();
                BitmapDescriptor markerImage = BitmapDescriptorFactory.fromBitmap(bitmap);
                new MarkerOptions().position(new LatLng(latitude, longitude));
                marker.setIcon(markerImage);
                marker.setTitle(text);
                marker.setVisible(true);
                marker.showInfoWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views and wires the listeners. It must run after setContentView, and
     * searchCities and searchCityNames must exist before the search field changes.
     */
    public void initUI() {
        mapType = prefrence.getMapType();
        animAlpha = AnimationUtils.loadAnimation(MainActivity.this, R.anim.alpha);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fab = findViewById(R.id.fab);
        fabStop = findViewById(R.id.stop);
        fabClose = findViewById(R.id.fabClose);
        fabclear = findViewById(R.id.fabclear);
        designLayout = findViewById(R.id.designlayout);
        layoutClear = findViewById(R.id.layoutClear);
        layoutSave = findViewById(R.id.layoutSave);
        layoutCopy = findViewById(R.id.layoutCopy);
        layoutDistance = findViewById(R.id.layoutDistance);
        fabLayoutArea = findViewById(R.id.fabLayoutArea);
        fabLayoutDistannce = findViewById(R.id.fabLayoutDistannce);
        fablayoutpoi = findViewById(R.id.fabLayoutpoi);

        img_MapHome = findViewById(R.id.img_MapHome);
        txtDistance = findViewById(R.id.txtDistance);
        txtDistanceType = findViewById(R.id.txtDistanceType);
        txtStartRecording = findViewById(R.id.txtStartRecording);
        txtCancelRecording = findViewById(R.id.txtCancelRecording);

        layoutRecording = findViewById(R.id.layoutRecording);
        tvAccuracy = findViewById(R.id.tvAccuracy);
        scrollView = findViewById(R.id.scrollView);
        layoutSearch = findViewById(R.id.layoutSearch);
        etSearch = findViewById(R.id.etSearch);
        cityRecycler = findViewById(R.id.rec_city);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Each change reloads the saved searches from the database and filters them by
                    // the text; empty text hides the list.
                    if (!etSearch.getText().toString().isEmpty()) {
                        cityRecycler.setVisibility(View.VISIBLE);
                        Cursor cursor = dbHelper.getSearchCity();
                        searchCities.clear();
                        searchCityNames.clear();
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            do {
                                SearchCity city = new SearchCity();
                                city.setCity_name(cursor.getString(0));
                                searchCities.add(city);
                                searchCityNames.add(cursor.getString(0));
                            } while (cursor.moveToNext());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // The body runs once per saved name, and each pass installs a fresh
                        // adapter. With no saved names, no adapter is set and filter isn't called.
                        for (int i = 0; i < searchCities.size(); i++) {
                            searchCityAdapter = new SearchCityAdapter(MainActivity.this, searchCities);
                            cityRecycler.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, true));
                            cityRecycler.setHasFixedSize(true);
                            cityRecycler.setAdapter(searchCityAdapter);
                            searchCityAdapter.setonClick(new SearchCityAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(String cityName) {
                                    // setText fires this watcher again, so the city list is
                                    // reloaded right after a pick.
                                    etSearch.setText("" + cityName);
                                    callSearch(cityName);
                                }
                            });
                            filter(s.toString());
                        }


                    } else {
                        cityRecycler.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The keyboard's search action runs the same search as the search icon; returning true
        // consumes the action.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.getText().toString().length() > 0) {
                        try {
                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            callSearch(etSearch.getText().toString());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        imgSearch = findViewById(R.id.imgSearch);

        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
        fab.setOnClickListener(this);
        fabLayoutArea.setOnClickListener(this);
        fabLayoutDistannce.setOnClickListener(this);
        fablayoutpoi.setOnClickListener(this);
        layoutClear.setOnClickListener(this);
        layoutSave.setOnClickListener(this);
        layoutCopy.setOnClickListener(this);
        layoutDistance.setOnClickListener(this);
        txtDistance.setOnClickListener(this);
        fabClose.setOnClickListener(this);
        fabclear.setOnClickListener(this);
        img_MapHome.setOnClickListener(this);
        txtStartRecording.setOnClickListener(this);
        fabStop.setOnClickListener(this);
        txtCancelRecording.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        designLayout.setOnClickListener(this);
        Utils.setDefaultGroup(MainActivity.this);

    }

    /**
     * Cancelable prompt whose OK opens the location settings.
     */
    public void locationEnableDialog() {
        final Dialog dialog = new Dialog(this);
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);

        TextView messageTextView = dialog.findViewById(R.id.txtMsgDialog);
        messageTextView.setText(this.getResources().getString(R.string.please_allow_location));

        TextView confirmOkLabel = dialog.findViewById(R.id.txtMsgDialogOk);
        confirmOkLabel.setOnClickListener(v -> openLocationSettings2(dialog, v));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Points to the app's battery setting; OK opens the app's settings page.
     */
    public void miNoRestrictionDialog() {
        final Dialog dialog = new Dialog(this);
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_setting);

        TextView confirmLabel = dialog.findViewById(R.id.txtMsgDialog);
        CheckBox checkBox = dialog.findViewById(R.id.chk_msg);
        ImageView imageViewOn = dialog.findViewById(R.id.imageOneDialog);
        ImageView imageViewOff = dialog.findViewById(R.id.imageSecondDialog);
        imageViewOn.setImageDrawable(this.getResources().getDrawable(R.drawable.appinfo));
        imageViewOff.setImageDrawable(this.getResources().getDrawable(R.drawable.norestriction));
        confirmLabel.setText(this.getResources().getString(R.string.go_to_battery_saver_setting));
        TextView confirmOkLabel = dialog.findViewById(R.id.txtMsgDialogOk);
        TextView confirmCancelLabel = dialog.findViewById(R.id.txtMsgDialogCancel);
        // Ticking stores "don't show" for good, and onCreate then skips this dialog; unticking
        // doesn't undo it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefManager.setDontShowDialog(true);
                }
            }
        });
        confirmOkLabel.setOnClickListener(v -> openAppSettings(dialog, v));
        confirmCancelLabel.setOnClickListener(v -> dialog.dismiss());
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Leaving takes two back presses within 2 seconds. Closing the drawer doesn't consume the
     * press, so it still counts toward the exit.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;

        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Routes clicks on the views wired in initUI, by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSearch:
                imgSearch.startAnimation(animAlpha);
                if (etSearch.getText().toString().length() > 0) {
                    try {
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        callSearch(etSearch.getText().toString());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.fabClose:
                saveDialog();
                break;

            case R.id.fabLayoutArea:
                dialogMeasureMode(this.getResources().getString(R.string.area));
                break;
            case R.id.fabLayoutDistannce:
                dialogMeasureMode(this.getResources().getString(R.string.distance));
                break;
            // POI: leaves measuring mode, clears the readout, opens the pin dialog and folds away
            // the option layouts.
            case R.id.fabLayoutpoi:
                isLocationCalled = false;
                mapShape = 0;
                txtDistance.setText("");
                txtDistanceType.setText("");
                openDialog();
                animateFAB();
                fabLayoutArea.setVisibility(View.GONE);
                fabLayoutDistannce.setVisibility(View.GONE);
                fablayoutpoi.setVisibility(View.GONE);
                break;
            case R.id.layoutClear:
                layoutClear.startAnimation(animAlpha);
                dialogClear();
                break;
            case R.id.layoutDistance:
                layoutDistance.startAnimation(animAlpha);
                // In mode 0 there is no unit to choose, so help is shown instead.
                if (mapShape == 0) {
                    dialogGeoMeasure();
                } else {
                    dialogMeasureType();
                }
                break;
            case R.id.layoutSave:
                layoutSave.startAnimation(animAlpha);
                // While recording, the group dialog opens and recordingFlag is cleared so
                // saveMeasurement accepts the route.
                if (recordingFlag) {
                    isStart = false;
                    isStop = true;
                    dialogGroup();
                    recordingFlag = false;
                } else if (lineMarkerList.size() > 0 || areaMarkerListArea.size() > 0 || listArea.size() > 0 || listRoute.size() > 0 || listLine.size() > 0) {
                    dialogGroup();
                } else {
                    dialogGeoMeasure();
                }
                break;
            // Clears what is drawn on the map but not the point lists, then toggles the option
            // layouts.
            case R.id.fab:
                try {
                    poiManual = false;
                    if (mMap != null) {
                        mMap.clear();
                    }
                    markerlatitude = null;
                    animateFAB();
                    break;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layoutCopy:
                layoutCopy.startAnimation(animAlpha);
                copyContent();
                break;
            // Centres on the last known position at zoom 19; without a map the NPE is caught.
            case R.id.img_MapHome:
                try {
                    float currentZoom = mMap.getCameraPosition().zoom;
                    img_MapHome.startAnimation(animAlpha);
                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(currentLatitude, currentLongitude)).zoom(19).build());
                    mMap.animateCamera(update);
                    break;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txtDistance:
                txtDistance.startAnimation(animAlpha);
                dialogMeasureType();
                break;
            case R.id.txtStartRecording:
                txtStartRecording.startAnimation(animAlpha);
                try {
                    // The start branch runs only when the label equals the literal "Start
                    // Recording"; any other text stops recording and offers to save.
                    if ((txtStartRecording.getText().toString()).equals("Start Recording")) {
                        recordingFlag = true;
                        listRoute.clear();
                        startRecording();
                        txtStartRecording.setText(this.getResources().getString(R.string.stop_recording));
                    } else {
                        txtStartRecording.setText(this.getResources().getString(R.string.start_recording));
                        if (recordingFlag) {
                            isStart = false;
                            isStop = true;
                            dialogGroup();
                        }
                        recordingFlag = false;
                    }
                    break;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            // Cancel drops the recording without saving; clearScreen stops the service.
            case R.id.txtCancelRecording:
                txtStartRecording.setText(this.getResources().getString(R.string.start_recording));
                clearScreen();
                break;
            case R.id.stop:
                if (recordingFlag) {
                    isStart = false;
                    isStop = true;
                    dialogGroup();
                }
                recordingFlag = false;
                break;
            case R.id.fabclear:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Erase");
                builder.setMessage("Please tap on map and drag Eraser Pin to remove Area !!");
                builder.setPositiveButton(R.string.ok, (dialog, which) -> onEraseHintOk(dialog, which));
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                AlertDialog alert = builder.create();
                alert.show();
                // Eraser mode on: the next tap in mode 5 or 6 places the eraser pin, once
                // something has been drawn.
                isEraseTools = true;
                isLineMarkerDrag = false;
                break;
            // Opens WebviewActivity with a link and title taken from string resources.
            case R.id.designlayout:
                Bundle bundle = new Bundle();
                bundle.putString("WEBSITEURL", getResources().getString(R.string.bmac_link));
                bundle.putString("TITLE", (getResources().getString(R.string.bmac_infotech)));
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            default:
                break;
        }
    }

    /**
     * In landscape the scroll view jumps to its bottom; post waits for the layout pass first.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (scrollView != null) {
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    /**
     * Asks the fused provider for high-accuracy updates every 10 seconds, delivered to
     * onLocationChanged.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

    }

    /**
     * Sets up the screen in this order: layout, maps, token, search lists, permission and settings
     * prompts, ads, toolbar and drawer menu, views, key request, then the async map and the drawer
     * toggle. sessionManager is created before any update can reach onLocationChanged.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setContentView(R.layout.activity_main);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Initialises the maps SDK before the map fragment and BitmapDescriptorFactory are used.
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
        // mapShape is static and survives a recreated activity, so it is reset here.
        mapShape = 0;
        navigationView.getMenu();

        initUI();

        // Key request, answered in completeTask as task type 3.
        new AsyncVolleyRequest(getResources().getString(R.string.please_wait), this, params, this, 3, Request.Method.GET, false).execute(Utils.ApiKeyUrl);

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

    /**
     * Stops any route recording and the service when the activity is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        stopRecording();
    }

    /**
     * Updates the accuracy readout on every update, and the camera on the first update only.
     */
    public void onLocationChanged(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();

        // An accuracy of 0 means none was given, so the readout is left alone; above 100 m it is
        // hidden.
        if (location.getAccuracy() != 0.0f) {
            tvAccuracy.setText(("Accuracy: " + location.getAccuracy() + " meters"));
            if (location.getAccuracy() > 100.0f) {
                tvAccuracy.setVisibility(View.GONE);
            } else {
                tvAccuracy.setVisibility(View.VISIBLE);
            }
        }
        if (isFirstTime && isLocationCalled) {
            try {
                CameraPosition build;
                // A remembered search place takes precedence over the device position and also
                // replaces currentLatitude and currentLongitude; the camera then uses zoom 15
                // instead of 19.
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
     * Dispatches a tap by tap mode: 1 and 3 add a vertex, 5 and 6 place the pen or eraser pin, and
     * 0 drops an info pin when poiManual is armed. Mode 4 ignores taps.
     */
    public void onMapClick(@NonNull LatLng latLng) {
        if (mapShape == 1) {
            addArea(latLng);
        } else if (mapShape == 3) {
            addLine(latLng);
        } else if (mapShape == 6) {
            try {
                // The pen pin is placed once per drawing session; dragging it draws.
                if (!isEraseTools) {
                    if (!isPenAdded) {
                        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pen))
                                .draggable(true));
                        isPenAdded = true;
                    }
                } else if (checkdrawLine && !isEraseAdded) {
                    // The eraser pin is placed once per session, and only after the pen has drawn
                    // a line.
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

            // The flag is cleared first so only this tap drops a pin, and the map is cleared so
            // only one pin shows.
            if (poiManual) {
                poiManual = false;

                if (mMap != null) {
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

                // Without the manual option armed, a tap only shows the help dialog.
                dialogGeoMeasure();

            }
        }
    }

    /**
     * Stores the map, wires the tap, marker-click and drag listeners, applies the saved type, and
     * turns on the location layer when allowed. Below API 23 permissions are granted at install,
     * so no check is made.
     */
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        this.mMap.setOnMarkerClickListener(this);
        this.mMap.setOnMarkerDragListener(this);
        this.mMap.setOnMapClickListener(this);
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        } else {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    /**
     * A click on any marker asks whether to remove it. Returning true suppresses the default info
     * window and camera move, so in mode 0 the pin's window is reopened by hand.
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
            // The position captured at click time is what removeMarker compares with the stored
            // points.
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

    /**
     * On each drag step, stored vertices move their shape. In modes 5 and 6 the pen adds a point,
     * or the eraser removes one near the pin.
     */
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
                if (listLine.size() == 0) {
                    isEraseAdded = false;
                }
                // Tolerance in degrees on each axis: above zoom 16 it is 0.00005 (about 5.6 m of
                // latitude), otherwise 0.005 (about 556 m).
                float tolerance = (mMap.getCameraPosition().zoom > 16) ? 0.00005f : 0.005f;

                // Only the first point inside the box is erased per step, and the last remaining
                // point is never erased.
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
                // Each pen step appends the position and adds another polyline over the whole
                // list; they pile up until the next redraw clears the map.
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
                // true makes the label show the drag hint instead of coordinates.
                getTextImg(marker, latitude, longitude, true);
            }
        }
    }

    /**
     * Finds the dragged marker among the stored vertices by id. The last match sets the drag flag
     * and the list and marker indexes that dragLine and dragArea use.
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

    /**
     * Clears the drag state, then finishes the freehand and drawArea cases using the marker's
     * LatLng tag.
     */
    public void onMarkerDragEnd(Marker marker) {
        try {
            if (isLineMarkerDrag) {
                isLineMarkerDrag = false;
                lineListIndex = -1;
                lineMarkerIndex = -1;
            }
            if (isAreaMarkerDrag) {
                isAreaMarkerDrag = false;
                areaListIndex = -1;
                areaMarkerIndex = -1;
            }
            // The tag must be a LatLng. A marker tagged otherwise (a tapped shape's vertex carries
            // its id) throws ClassCastException, which the catch below swallows.
            LatLng taggedPoint = (LatLng) marker.getTag();

            if (mapShape == 1) {
                for (int i = 0; i < listArea.size(); i++) {
                    // == compares references: the tag is the very LatLng object drawArea stored in
                    // listArea, so only that slot matches, and the tag is then renewed to the new
                    // position.
                    if (listArea.get(i) == taggedPoint) {
                        listArea.set(i, marker.getPosition());
                        marker.setTag(marker.getPosition());
                    }
                }
                getTextImg(marker, taggedPoint.latitude, taggedPoint.longitude, false);
                drawArea(listArea, "Add");
            } else if (mapShape == 3) {

            } else if (mapShape == 5) {
                for (int i = 0; i < listArea.size(); i++) {
                    if (listArea.get(i) == taggedPoint) {
                        listArea.set(i, marker.getPosition());
                        marker.setTag(marker.getPosition());
                    }
                }
                // drawFreehandArea clears the map and resets the pen and eraser flags, so each
                // drag ends the gesture and the next tap places a new pin.
                drawFreehandArea(listArea, "Add");
                getTextImg(marker, taggedPoint.latitude, taggedPoint.longitude, false);

            } else if (mapShape == 6) {
                // Only the eraser path redraws. drawFreehandLines also resets isEraseTools, so
                // erasing stops after one gesture.
                if (isEraseTools)
                    drawFreehandLines(listLine, "Add");

                if (prefrence.getMeasureTypeDistance().length() > 0) {
                    setCalculation(Utils.getLineDistance(listLine, Integer.parseInt(prefrence.getMeasureTypeDistance())));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the chosen drawer screen and closes the drawer. Returning false leaves no item shown
     * as selected; an exception, such as no app for the rate link, is printed and the drawer stays
     * open.
     */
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

                    // The counter cycles 1, 2, 3: it is reset before it can reach 4, and the
                    // interstitial is requested only on 1, so once every three opens.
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
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Toolbar items: settings, screenshot sharing, map type, elevation chart and the search panel
     * toggle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ic_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.ic_share:
                captureMapScreen();
                break;
            case R.id.ic_maptype:
                dialogMapType();
                break;
            case R.id.ic_chart:

                // With no area points or corners and no line points or markers, the user is asked
                // what to measure. Otherwise the stored shape picks the elevation view. A shape other than
                // "Area" or "Distance" does nothing.
                if(listArea.size()<=0 && areaMarkerListArea.size()<=0 && listLine.size()<=0 && lineMarkerList.size()<=0){
                    dialogGeoMeasure();
                }else
                    switch (prefrence.getMapCurrentShape()){

                        case "Area":
                            areaElevation();
                            break;
                        case "Distance":
                            lineElevation();
                            break;
                    }
                break;

            case R.id.ic_search:
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom);
                // Shows the search panel with a slide-in animation, or hides it.
                if (_search_layout == 0) {
                    layoutSearch.setVisibility(View.VISIBLE);
                    layoutSearch.startAnimation(animation);
                    _search_layout = 1;
                } else {
                    _search_layout = 0;
                    layoutSearch.setVisibility(View.GONE);
                }
                break;
        }


        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart registers, binds and connects again when the screen comes back.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
        // Location updates are removed only while connected; the client then disconnects.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Shows all five toolbar items; the exception from an absent item is swallowed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        try {
            menu.findItem(R.id.ic_search).setVisible(true);
            menu.findItem(R.id.ic_chart).setVisible(true);
            menu.findItem(R.id.ic_share).setVisible(true);
            menu.findItem(R.id.ic_maptype).setVisible(true);
            menu.findItem(R.id.ic_settings).setVisible(true);

        } catch (Exception e) {
        }


        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles the reply to the MY_PERMISSIONS_REQUEST_LOCATION request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty result means the request was interrupted, and the app settings page
                // opens with a toast. A non-empty reply with location refused does nothing here.
                if (grantResults.length > 0) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED) {

                        // Location needs the location permissions alone, so a declined media or
                        // storage permission doesn't hold it back.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                            if (mMap != null) {
                                mMap.setMyLocationEnabled(true);
                                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                            }
                        }
                        // On API 33 and above READ_MEDIA_IMAGES was asked for with them; with it
                        // (or the storage pair below API 33) granted too, the lines below find the
                        // client built already.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                                if (mGoogleApiClient == null) {

                                    buildGoogleApiClient();
                                    if (mMap != null) {
                                        mMap.setMyLocationEnabled(true);
                                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                                    }
                                }
                            }
                        } else {

                            // Below API 33 the storage permissions were asked for in place of
                            // READ_MEDIA_IMAGES.
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED) {

                                if (mGoogleApiClient == null) {

                                    buildGoogleApiClient();
                                    if (mMap != null) {
                                        mMap.setMyLocationEnabled(true);
                                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                                    }
                                }
                            }
                        }

                    }

                } else {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(i);

                    Toast.makeText(MainActivity.this, "permission denied", Toast.LENGTH_LONG).show();
                }

            }

        }

    }


    /**
     * When a shape is active, restores the tap mode and recalculates the total in the stored unit.
     * The static mapCurrentShape is written to preferences first, null included.
     */
    @Override
    protected void onResume() {
        super.onResume();
        prefrence.setMapCurrentShape(mapCurrentShape);
        if (mapCurrentShape != null) {

            mapShape = prefrence.getMapShape();
            int distanceType = 0;

            // Distance modes 3, 4 and 6 use the distance unit and area modes 1, 2 and 5 the area
            // unit; other modes are skipped.
            switch (mapShape) {
                
                case 3:
                case 4:
                case 6:
                    distanceType = Integer.parseInt(prefrence.getMeasureTypeDistance());
                    setDistance(distanceType);
                    break;
                    
                case 1:
                case 2:
                case 5:
                    distanceType = Integer.parseInt(prefrence.getMeasureTypeArea());
                    setDistance(distanceType);
                    break;
            }

        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
            filter.addAction("android.intent.action.PROVIDER_CHANGED");
        });

    }

    /**
     * Registers for local "GPS" broadcasts and binds the service, creating it if needed; onStop
     * undoes both.
     */
    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("GPS"));
        bindService(new Intent(this, GpsService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // A client disconnected in onStop connects again, and onConnected asks for updates again.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }
    /**
     * Pin dialog with two panels, decimal coordinates and degrees-minutes-seconds, plus a manual
     * option that arms poiManual for the next tap.
     */
    public void openDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);

        final RelativeLayout latlong_layout = dialog.findViewById(R.id.latitudelongitudelayout);
        final RelativeLayout manual_layout = dialog.findViewById(R.id.manualLayout);
        final RelativeLayout degree_layout = dialog.findViewById(R.id.degreelayout);
        Button latlong = dialog.findViewById(R.id.btn_latitude_longitude);
        Button degree = dialog.findViewById(R.id.btn_degree);
        Button manual = dialog.findViewById(R.id.btn_manual);
        final RelativeLayout latlong_view = dialog.findViewById(R.id.latitudecontentlayout);
        final RelativeLayout degree_view = dialog.findViewById(R.id.degreeContentLayout);

        // The layout and the button of each panel show that panel and hide the other.
        latlong_layout.setOnClickListener(view -> {

            latlong_view.setVisibility(View.VISIBLE);
            degree_view.setVisibility(View.GONE);
        });


        latlong.setOnClickListener(view -> {
            latlong_view.setVisibility(View.VISIBLE);
            degree_view.setVisibility(View.GONE);

        });


        degree.setOnClickListener(view -> {
            latlong_view.setVisibility(View.GONE);
            degree_view.setVisibility(View.VISIBLE);
        });


        degree_layout.setOnClickListener(view -> {
            latlong_view.setVisibility(View.GONE);
            degree_view.setVisibility(View.VISIBLE);
        });


        manual_layout.setOnClickListener(view -> enablePoiManual(dialog, view));

        manual.setOnClickListener(view -> confirmPoiManual(dialog, view));

        EditText edtLatDegree = dialog.findViewById(R.id.edtLatDegree);
        EditText edtLatMin = dialog.findViewById(R.id.edtLatMin);
        EditText edtLatSec = dialog.findViewById(R.id.edtLatSec);
        EditText edtLongDegree = dialog.findViewById(R.id.edtLongDegree);
        EditText edtLongMin = dialog.findViewById(R.id.edtLngMin);
        EditText edtLongSec = dialog.findViewById(R.id.edtLngSec);

        EditText etLatitude = dialog.findViewById(R.id.edtLatitude);
        EditText etLongitude = dialog.findViewById(R.id.edtLongitude);
        Button btnLatLng = dialog.findViewById(R.id.btnLatlng);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        // Fixed direction strings; addMarkerFromDms compares the selection with the south and west
        // strings.
        List spinnerArrayLat = new ArrayList<String>();
        spinnerArrayLat.add(getResources().getString(R.string.north));
        spinnerArrayLat.add(getResources().getString(R.string.south));
        List spinnerArrayLong = new ArrayList<String>();
        spinnerArrayLong.add(getResources().getString(R.string.east));
        spinnerArrayLong.add(getResources().getString(R.string.west));

        Spinner spinnerLatitude = dialog.findViewById(R.id.spiLatitude);
        ArrayAdapter<String> adapterLatitude = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArrayLat);
        adapterLatitude.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLatitude.setAdapter(adapterLatitude);

        Spinner spinnerLongitude = dialog.findViewById(R.id.spiLongitude);
        ArrayAdapter<String> adapterLongitude = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArrayLong);
        adapterLongitude.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLongitude.setAdapter(adapterLongitude);

        btnCancel.setOnClickListener(view -> dialog.dismiss());

        btnLatLng.setOnClickListener(view -> addMarkerFromCoordinates(etLatitude, etLongitude, dialog, view));

        Button btnOk = dialog.findViewById(R.id.btnOk);
        Button btnCancel1 = dialog.findViewById(R.id.btnCancel1);



        btnCancel1.setOnClickListener(view -> dialog.dismiss());

        btnOk.setOnClickListener(view -> addMarkerFromDms(edtLatDegree, edtLatMin, edtLatSec, spinnerLatitude, spinnerLongitude, edtLongDegree, edtLongMin, edtLongSec, dialog, view));


        dialog.show();
    }
    

    /**
     * Shares the image file: from API 23 through a FileProvider content Uri under
     * "<package>.provider", below that through a file Uri.
     */
    public void openShareImageDialog(String filePath) {


        String subject = getResources().getString(R.string.shareapp_subject);
        String body = getResources().getString(R.string.shareapp_msg);
        String title_msg = getResources().getString(R.string.invite_frdz);

        // The dialog field must hold a dialog here; captureMapScreen sets it before taking the
        // snapshot.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {

                // From API 24 a file:// Uri may not leave the app, so the FileProvider gives a
                // content Uri for the screenshot.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(sendIntent, title_msg));

            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage() != null && e.getMessage().contains("webview")) {

                }
            }

        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(shareIntent, ""));

        }

    }

    /**
     * Writes one measurement row; isDistance is "1" for distance and "0" for area.
     */
    public boolean saveData(int groupId, String name, String points, String isDistance, int shape, String date) {
        return dbHelper.saveGroupData(groupId, name, points, isDistance, shape, date);
    }

    /**
     * Shown from the close FAB. Save opens the group dialog when there is something to save, and
     * Clear resets the screen.
     */
    public void saveDialog() {

        final Dialog saveDialog = new Dialog(this);
        Window window = saveDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(R.layout.dialog_save);


        TextView save = saveDialog.findViewById(R.id.txtDialog_save);
        TextView clear = saveDialog.findViewById(R.id.txtDialog_clear);

        save.setOnClickListener(v -> onGroupDialogConfirm(saveDialog, v));


        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                clearScreen();
                saveDialog.dismiss();

            }
        });
        saveDialog.show();
    }

    /**
     * Expects "value#unit". For example, "12.5#m²" shows "12.5" and "Area m²". If the input has no
     * '#', data[1] throws after the value has already been set, so the old label stays. The
     * exception is caught and printed. A null mapCurrentShape shows "Distance".
     */
    public void setCalculation(String result) {

        try {
            String[] data = result.split("#");
            if (data.length > 0) {
                txtDistance.setText(data[0]);
                if ("Area".equals(mapCurrentShape)) {
                    txtDistanceType.setText("Area " + data[1]);
                } else {
                    txtDistanceType.setText("Distance " + data[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports isStart through the ServiceCallbacks interface.
     */
    @Override
    public boolean start() {
        return isStart;
    }

    /**
     * Starts recording: a new listRoute, the start flags and the running preference, then the
     * service, in the foreground from API 26. The service is then used through myService straight
     * away.
     */
    public void startRecording() {

        listRoute = new ArrayList<>();
        isStart = true;
        isStop = false;
        PrefManager.setIsRunning(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, GpsService.class));
        } else {
            startService(new Intent(this, GpsService.class));

        }

        myService.setCallbacks(this); // register
        // The tracker is started only when no broadcast has reported a running recording.
        if (!running) {
            running = true;
            if (mMap != null && myService != null) {
                myService.GPSTracker(MainActivity.this, mMap);
            }

        }

    }

    /**
     * Reports isStop through the ServiceCallbacks interface.
     */
    @Override
    public boolean stop() {
        return isStop;
    }

    /**
     * Stops recording and resets the recording controls. All steps run in one try, so a failure at
     * any step skips the rest, including the stop and unbind calls.
     */
    public void stopRecording() {

        try {
            fabStop.setVisibility(View.GONE);
            recordingFlag = false;
            txtStartRecording.setText(getResources().getString(R.string.start_recording));
            listRoute.clear();
            fab.show();
            fab.startAnimation(rotate_backward);
            if (mMap != null)
                mMap.clear();

            isStart = false;
            isStop = true;
            running = false;
            PrefManager.setIsRunning(false);
            // Empties the service's static point list so the next recording starts with no points.
            GpsService.latLngArrayList = new ArrayList<>();
            myService.stopSelf();
            stopService(new Intent(this, GpsService.class));
            myService.setCallbacks(null); // unregister
            stopService(new Intent(this, GpsService.class));
            if (bound) {
                unbindService(serviceConnection);
                bound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    
    @Override
    public void doSomething() {

    }

    /**
     * Two-argument form in which shape chooses the prefix. A result without '#' throws after the
     * value is shown, and the exception is printed.
     */
    public void setCalculation(String result, String shape) {
        try {
            List<String> data = Arrays.asList(result.split("#"));
            txtDistance.setText(data.get(0));
            if (shape.equals("Area")) {
                txtDistanceType.setText("Area " + data.get(1));
            } else {
                txtDistanceType.setText("Distance " + data.get(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a saved polygon and frames it. pointList must not be empty, because its first point is
     * the initial camera target.
     */
    public void drawArea(ArrayList<LatLng> pointList) {

        PolygonOptions polygonOptions = new PolygonOptions().addAll(pointList)
                .fillColor(getResources().getColor(R.color.area_color))
                .strokeColor(getResources().getColor(R.color.black_color))
                .strokeWidth(5);
        mMap.addPolygon(polygonOptions);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(pointList.get(0).latitude, pointList.get(0).longitude)).zoom(16.0F).build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.animateCamera(cameraUpdate);
        // Then fits the camera to all points with 150 px padding.
        zoomRoute(pointList);

    }

    /**
     * Moves areaPolygone, the polygon from the last drawArea "Add" call, to the given points.
     */
    private void dragArea(ArrayList<LatLng> latLngArrayList) {
        areaPolygone.setPoints(latLngArrayList);

    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Looks up a place name off the main thread and moves the camera to it.
     */
    private class GetLocation extends AsyncTask<String, Void, LatLng> {
        @Override
        protected LatLng doInBackground(String... strings) {

            // Any exception gives a null result, which is handled as not found.
            LatLng latLng = null;
            try {
                latLng = getLocationFromAddress(MainActivity.this, strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return latLng;
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            // Uses the shared dialog field that onPreExecute has just set.
            if (dialog.isShowing())
                dialog.dismiss();
            if (latLng != null) {


                // Clearing the field fires the search watcher with empty text, which hides the
                // suggestion list.
                etSearch.setText("");
                // Move the camera to the found location
                CameraPosition cp = new CameraPosition.Builder().target(latLng).zoom(15.0F).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));

                LatLng center = new LatLng(latLng.latitude, latLng.longitude);


                // Stored only after a Yes; onLocationChanged uses it for the first camera move.
                if (dialogChoice.equalsIgnoreCase("Yes")) {
                    sessionManager.setlatitude(String.valueOf(center.latitude));
                    sessionManager.setlongitude(String.valueOf(center.longitude));
                }

            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the dialog field, so openShareImageDialog and this task share one slot.
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setMessage("Loading...");
            dialog.setCancelable(true);
            dialog.show();
        }
    }

}
