package com.lanlenor.geomeasure.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlenor.geomeasure.Model.AreaModel;
import com.lanlenor.geomeasure.Model.LineModel;
import com.lanlenor.geomeasure.Model.SearchCity;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.CustomInfoWindowGoogleMapAdapter;
import com.lanlenor.geomeasure.adapter.SearchCityAdapter;
import com.lanlenor.geomeasure.bean.InfoWindowData;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.GpsService;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.utilities.CompleteTaskListner;
import com.lanlenor.geomeasure.utilities.ConnectionDetector;
import com.lanlenor.geomeasure.utilities.SessionManager;
import com.lanlenor.geomeasure.utilities.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, CompleteTaskListner, ServiceCallbacks {
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String SHARED_PREFS = "shared_prefs";
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public static final double latitude = 0.0;
    public static final double longitude = 0.0;
    public static String mapCurrentShape;
    /**
     * Static and shared by the receiver and the drawing code; the receiver swaps in a new list
     * rather than editing this one.
     */
    public static ArrayList<LatLng> listRoute = new ArrayList();
    public static int _search_layout = 0;
    private static boolean recordingFlag = false;
    /**
     * removeMarker treats 0 and 1 as area modes and 3 as line mode; other values make it do
     * nothing.
     */
    private static int mapShape = 0;
    private static int mapType;
    private static int elevationApiCount = 0;
    private static int geoCodingApiCount = 0;
    String checkBoxState = "";
    String dialogChoice = "";
    RecyclerView cityRecycler;
    SearchCityAdapter searchCityAdapter;
    public NavigationView navigationView;
    LocationManager locationManager;
    private final ConnectionDetector cd = new ConnectionDetector(this);
    private PrefManager prefrence = new PrefManager(this);
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    private final DatabaseHelper dbHelper = new DatabaseHelper(this);
    private final ArrayList<LatLng> listArea = new ArrayList<>();
    private ArrayList<LatLng> listLine = new ArrayList();
    private final ArrayList<Marker> markerArrayList = new ArrayList();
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
    private final List<Polyline> polylines = new ArrayList();
    private final ArrayList<String> arrGroupName = new ArrayList<>();
    private Polygon areaPolygone;
    private ImageView imgSearch;
    ArrayList<String> searchCityNames;
    ArrayList<SearchCity> searchCities;
    private boolean doubleBackToExitPressedOnce = false;
    private InfoWindowData info = new InfoWindowData();
    private TextView txtDistance;
    private Toolbar toolbar;
    private TextView txtDistanceType;
    private Boolean isFabOpen = Boolean.FALSE;
    private Animation rotate_forward;
    private Animation rotate_backward;
    private boolean checkdrawarea = false;
    private boolean checkdrawLine = false;
    private boolean isLocationCalled = true;
    private Animation animAlpha;
    private File imgScreenShot;
    private Bitmap bitmap;
    private Bitmap myBitmap;
    private boolean isEraseTools = false;
    private boolean isPenAdded = false;
    private boolean isEraseAdded = false;
    private ArrayList<LatLng> points;
    private final List<Pair<String, String>> params = new ArrayList();
    private final ArrayList<String> listElevationKey = new ArrayList<>();
    private final ArrayList<String> listGeoCodingKey = new ArrayList<>();
    private boolean isFirstTime = false;
    private Animation fab_open;
    private Animation fab_close;
    private Marker markerlatitude;
    private boolean isPAUSE;
    private boolean poiManual = false;
    private final String TAG = "FCM";
    // Boolean to store state of service binding
    private boolean bound = false;
    private final ArrayList<LineModel> lineMarkerList = new ArrayList<>();
    private final ArrayList<AreaModel> areaMarkerListArea = new ArrayList<>();
    private final LineModel lineModel = new LineModel();
    private final AreaModel areaModel = new AreaModel();
    /**
     * The four indexes start at -1, which is outside any list.
     */
    private int lineListIndex = -1;
    private int lineMarkerIndex = -1;
    private int areaListIndex = -1;
    private int areaMarkerIndex = -1;
    private Boolean isLineMarkerDrag = Boolean.valueOf(false);
    private Boolean isAreaMarkerDrag = Boolean.valueOf(false);
    private Boolean isNewLine = true;

    private GpsService myService;

    /**
     * Binding hands back a GpsService.LocalBinder, so the cast holds only for this in-process
     * service.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            GpsService.LocalBinder binder = (GpsService.LocalBinder) service;
            myService = binder.getService();
            // myService and bound are set before registerMySerice runs, so that call sees a
            // connected service.
            bound = true;
            registerMySerice();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; myService keeps its last reference after a disconnect.
            bound = false;
        }
    };
    private boolean running;
    private boolean isStart = false;
    private boolean isStop = false;
    /**
     * Receives route updates from the GPS service. Every broadcast replaces listRoute with its
     * "LatLongList" extra, whether or not a recording is running.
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
            // Only a running broadcast changes the UI. One with an empty route still switches the
            // buttons to the recording state but draws nothing and leaves mapShape as it was.
            if (running) {
                if (running && listRoute.size() > 0) {
                    fab.hide();
                    isFabOpen = false;
                    // 4 marks recording mode for the rest of the activity.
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

    SharedPreferences sharedPrefs;

    SessionManager sessionManager;

    /**
     * Haversine distance between two points. The result is in the unit of R, so with R = 6371 (the
     * earth's radius in km) it is kilometres despite the variable name. Example: points one degree
     * of latitude apart give c ≈ 0.017453 rad and a result of ≈ 111.19.
     */
    public static double CalculationByDistance(LatLng startP, LatLng endP) {
        final int R = 6371; // Radius of the earth
        int Radius;
        double distanceInMeters;
        double latDistance = Math.toRadians(endP.latitude - startP.latitude);
        double lonDistance = Math.toRadians(endP.longitude - startP.longitude);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(startP.latitude)) * Math.cos(Math.toRadians(endP.latitude))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        // c is the central angle in radians. asin stays defined because a lies in [0, 1] for real
        // coordinates.
        double c = 2 * Math.asin(Math.sqrt(a));
        distanceInMeters = R * c;
        DecimalFormat df = new DecimalFormat("####");
        Radius = Integer.valueOf(df.format(distanceInMeters / 1));
        int meter = Integer.valueOf(df.format(distanceInMeters % 1000));
        return distanceInMeters;
    }

    /**
     * The "package" URI points the app-details screen at this app.
     */
    private void openAppSettings(Dialog dialog, View v) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(i);
        dialog.dismiss();
    }

    private void eraseMap(DialogInterface dialog, int id) {
        Toast.makeText(this, "erasemap" + mapShape, Toast.LENGTH_SHORT);
        dialog.dismiss();
    }

    /**
     * Removes the tapped vertex from the shape selected by mapShape.
     */
    private void removeMarker(double clickLatitude, double clickLongitude, Marker marker, DialogInterface dialog, int id) {


        // Vertices are matched by exact double equality with the tapped position. Every vertex
        // equal to it is left out of the redrawn polygon, so duplicates all go at once.
        if (mapShape == 0) {  // For Area
            ArrayList<LatLng> Newlist = new ArrayList();
            for (int i = 0; i < listArea.size(); i++) {
                double areaLat = listArea.get(i).latitude;
                double areaLon = listArea.get(i).longitude;
                if (clickLatitude == areaLat && clickLongitude == areaLon) {
                    marker.remove();

                    // listArea keeps the same length; only the polygon drawn from Newlist loses
                    // the point.
                    listArea.set(i, marker.getPosition());

                } else {
                    Newlist.add(listArea.get(i));
                }
            }
            drawArea(Newlist, "Remove");
        } else if ((mapShape == 1)) {
            new ArrayList<LatLng>();
            // With a single vertex left, the whole area is cleared instead of being rebuilt by
            // updateArea.
            if (listArea.size() == 1) {
                marker.remove();

                listArea.clear();
            } else {
                for (int i = 0; i < areaMarkerListArea.size(); i++) {
                    for (int j = 0; j < areaMarkerListArea.get(i).markerList.size(); j++) {
                        // Markers are matched by tag, so every stored marker needs a non-null tag.
                        // break leaves only the inner loop, so later models are still searched.
                        if (areaMarkerListArea.get(i).markerList.get(j).getTag().equals(marker.getTag())) {
                            marker.remove();
                            updateArea(i, j);
                            break;
                        }
                    }
                }
            }
        } else if ((mapShape == 3)) {
            new ArrayList<LatLng>();
            // Same rule for lines. A lone remaining point also clears lineMarkerList so no empty
            // model is left behind.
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

    private void onSavedLocationYes(String val, Dialog dialog, View v) {
        dialogChoice = "Yes";
        new GetLocation().execute(val);
        dialog.dismiss();
    }

    private void onRememberChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {


            // checkBoxState is a string flag. It stays "" until the box is first toggled.
            checkBoxState = "true";

        } else {


            checkBoxState = "false";


        }
    }

    private void onSavedLocationNo(String val, Dialog dialog, View v) {
        dialogChoice = "No";
        new GetLocation().execute(val);
        dialog.dismiss();
    }

    private void enablePoiManual(Dialog dialog, View v) {
        poiManual = true;
        dialog.dismiss();
    }

    private void openLocationSettings(Dialog dialog, View v) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        dialog.dismiss();
    }

    private void confirmPoiManual(Dialog dialog, View v) {
        poiManual = true;
        dialog.dismiss();
    }

    /**
     * The dialog is closed before the launch, so it is gone even if no activity handles the
     * battery-saver action and the exception is caught.
     */
    private void openBatterySaverSettings(Dialog dialog, View v) {
        dialog.dismiss();
        try {
            startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClearConfirmed(Dialog dialog, View v) {
        clearScreen();
        dialog.dismiss();
    }

    /**
     * Only empty fields are rejected. Text that Double.parseDouble cannot read throws, so the
     * inputs must be plain numbers.
     */
    private void addMarkerFromCoordinates(EditText etLatitude, EditText etLongitude, Dialog dialog, View v) {
        String latitudeVal = etLatitude.getText().toString();
        String lonVal = etLongitude.getText().toString();

        if (latitudeVal.equals("") || lonVal.equals("")) {
            Toast.makeText(getApplicationContext(), "Please fill the value", Toast.LENGTH_LONG).show();
        } else {
            double latitude = Double.parseDouble(latitudeVal);
            double lon = Double.parseDouble(lonVal);
            // LatLng clamps latitude to [-90, 90] and wraps longitude into [-180, 180).
            LatLng latLng = new LatLng(latitude, lon);
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
            options.draggable(true);
            String degreeLat = convertLatitudetoDegree(latitude);
            String degreeLon = convertlongitudeToDegree(lon);
            info = new InfoWindowData();
            info.setLatitude(getString(R.string.latitude) + " : " + latitude);
            info.setLongitude(getString(R.string.longitude) + " : " + lon);
            info.setDegreelatitude(getString(R.string.degreelatitude) + " : " + degreeLat);
            info.setDegreelongitude(getString(R.string.degreelongitude) + " : " + degreeLon);

            CustomInfoWindowGoogleMapAdapter customInfoWindow = new CustomInfoWindowGoogleMapAdapter(MainActivity.this);
            mMap.setInfoWindowAdapter(customInfoWindow);

            // The same options are added as three markers. The two tagged with latLng carry a
            // plain position. Only markerlatitude is tagged with the InfoWindowData and shows its
            // window.
            mMap.addMarker(options).setTag(latLng);
            try {
                markerlatitude = mMap.addMarker(options);
                markerlatitude.setTag(info);
                markerlatitude.showInfoWindow();
                markerlatitude.setPosition(latLng);

                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, lon)).zoom(10).build();

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                mMap.addMarker(options).setTag(latLng);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // The dialog closes only after a marker is placed; an empty field leaves it open for
            // correction.
            dialog.dismiss();
        }
    }

    /**
     * Asks whether to use a saved location for val. The dialog cannot be cancelled, so the user
     * must choose Yes or No. Both choices run GetLocation with the same val and differ only in
     * dialogChoice.
     */
    private void SavedSearchLocation(String val) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.saved_location_layout);
        final Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
        final Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
        final CheckBox saveChk = (CheckBox) dialog.findViewById(R.id.chk_msg);
        btnYes.setOnClickListener(v -> onSavedLocationYes(val, dialog, v));
        saveChk.setOnCheckedChangeListener((buttonView, isChecked) -> onRememberChecked(buttonView, isChecked));
        btnNo.setOnClickListener(v -> onSavedLocationNo(val, dialog, v));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Builds a marker from degrees, minutes and seconds, with the hemisphere taken from the two
     * spinners.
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
        if (degreelatitude.equals("") || minutelatitude.equals("") || secondlatitude.equals("") || direction_ns.equals("") || degreelongitude.equals("") || minutelongitude.equals("") || secondlongitude.equals("")) {
            Toast.makeText(getApplicationContext(), "Please fill value", Toast.LENGTH_LONG).show();
        } else {


            double degreelati = Double.parseDouble(degreelatitude);
            double minutelati = Double.parseDouble(minutelatitude);
            double secondlati = Double.parseDouble(secondlatitude);
            double degreelong = Double.parseDouble(degreelongitude);
            double minutelong = Double.parseDouble(minutelongitude);
            double secondlong = Double.parseDouble(secondlongitude);
            // Decimal degrees = d + m/60 + s/3600. Example: 12° 30' 36" gives 12 + 0.5 + 0.01 =
            // 12.51.
            double latVal = degreelati * 1 + minutelati / 60 + secondlati / 3600;
            double lonVal = degreelong * 1 + minutelong / 60 + secondlong / 3600;

            String latval = String.valueOf(latVal);
            String lonval = String.valueOf(lonVal);
            double finalLatitude = 0;
            double finalLongitude = 0;

            // The spinner text is compared with the localized south/west strings, so the spinner
            // entries must match those resources exactly. The sign comes only from the direction,
            // so the degree, minute and second fields are entered as non-negative numbers.
            if (direction_ns.equals(getResources().getString(R.string.south))) {
                // The sign is applied by prefixing "-" to the decimal text and parsing it again.
                // Example: 12.51 South becomes -12.51.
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
            info.setDegreelatitude(getString(R.string.degreelatitude) + " : " + direction_ns + " " + degreelati + " " + minutelati + secondlati);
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
            dialog.hide();


        }


    }

    private void openCreateGroup(TextView copy, View v) {

        copy.startAnimation(animAlpha);
        Intent startCreatGroupActivity = new Intent(MainActivity.this, CreateGroupActivity.class);
        startActivity(startCreatGroupActivity);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * The group dialog opens only when something has been drawn or recorded. The confirm dialog
     * closes either way.
     */
    private void onGroupDialogConfirm(Dialog dialog, View v) {
        if (lineMarkerList.size() > 0 || listArea.size() > 0 || listRoute.size() > 0 || listLine.size() > 0)
            dialogGroup();

        dialog.dismiss();

    }

}
