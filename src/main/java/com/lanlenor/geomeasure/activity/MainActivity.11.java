package com.lanlenor.geomeasure.activity;
import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lanlenor.geomeasure.Model.LineModel;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.GpsService;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.utilities.CompleteTaskListner;
import com.lanlenor.geomeasure.utilities.SessionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Map screen for measuring areas and distances. It receives callbacks from the map, the navigation
 * drawer, the location API and the bound GpsService.
 */
public class MainActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener,
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, CompleteTaskListner, ServiceCallbacks {

    public static final double latitude = 0;
    public static final double longitude = 0;
    /**
     * Route points of the current recording. The list is static, so it is shared by every
     * instance. startRecording replaces it with a new list and stopRecording clears it.
     */
    public static ArrayList<com.google.android.gms.maps.model.LatLng> listRoute = new ArrayList<>();
    private static boolean recordingFlag = false;
    private static int mapShape = 0;
    public static String mapCurrentShape;
    /**
     * 0 means the search bar is hidden and 1 means it is shown. Only the ic_search menu item
     * changes it.
     */
    public static int _search_layout = 0;
    SessionManager sessionManager;
    private final ServiceConnection serviceConnection;
    private final BroadcastReceiver mMessageReceiver;
    private TextView txtDistance, txtDistanceType;
    
    private LinearLayout layoutSearch;
    private EditText etSearch;
    private GoogleMap mMap;
    private Animation rotate_backward;
    private Polygon areaPolygone;

    /**
     * GetLocation stores the found coordinates in the session only when this equals "Yes",
     * ignoring case.
     */
    String dialogChoice = "";
    /**
     * GetLocation.onPreExecute creates this progress dialog. The field is reassigned on every
     * search, so it refers to the most recent one.
     */
    private ProgressDialog dialog;
    private GpsService myService;
    /**
     * start() and stop() report isStart and isStop to the service. running keeps GPSTracker from
     * being started twice in one recording.
     */
    private boolean isStart, isStop, running;
    private PrefManager prefrence = new PrefManager(this);
    private FloatingActionButton fab, fabStop;
    private final DatabaseHelper dbHelper = new DatabaseHelper(this);
    private GoogleApiClient mGoogleApiClient;
    private boolean bound;
    private final ArrayList<com.google.android.gms.maps.model.LatLng> listArea = new ArrayList<>();
    private final ArrayList<LineModel> lineMarkerList;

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

                // With no area points and no line markers, the user is asked what to measure.
                // Otherwise the stored shape picks the elevation view. A shape other than "Area"
                // or "Distance" does nothing.
                if(listArea.size()<=0 && lineMarkerList.size()<=0){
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


        // The superclass is called even for items handled above, so its own handling still runs.
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("GPS"));
        bindService(new Intent(this, GpsService.class), serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        try {
            invalidateOptionsMenu();
            menu.findItem(R.id.ic_search).setVisible(true);
            menu.findItem(R.id.ic_chart).setVisible(true);
            menu.findItem(R.id.ic_share).setVisible(true);
            menu.findItem(R.id.ic_maptype).setVisible(true);
            menu.findItem(R.id.ic_settings).setVisible(true);

        } catch (Exception e) {
        }


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only request code 99 is handled. Results for any other code are ignored.
            case 99: {
                // An empty result array means the request was interrupted. In that case the app
                // details screen opens so the user can grant the permissions there.
                if (grantResults.length > 0) {
                    // The current permission state is checked again here instead of reading
                    // grantResults.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED) {

                        // On API 33 and above, the client is built only when READ_MEDIA_IMAGES is
                        // also granted.
                        if (Build.VERSION.SDK_INT >= 33) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                                // The client is built only once. Later permission results leave an
                                // existing client alone. The map may not be ready yet, so it is
                                // checked for null.
                                if (mGoogleApiClient == null) {

                                    buildGoogleApiClient();
                                    if (mMap != null) {
                                        mMap.setMyLocationEnabled(true);
                                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                                    }
                                }
                            }
                        }


                    } else {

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


    @Override
    protected void onResume() {
        super.onResume();
        // mapCurrentShape is static and may be null. It is written to preferences before the null
        // check.
        prefrence.setMapCurrentShape(mapCurrentShape);
        if (mapCurrentShape != null) {

            mapShape = prefrence.getMapShape();
            int distanceType = 0;

            // Shapes 3, 4 and 6 use the distance unit preference. Shapes 1, 2 and 5 use the area
            // unit preference. Any other shape leaves the display as it is. The stored unit must
            // be an integer string, or parseInt throws NumberFormatException.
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

    @Override
    public void onStart() {
        super.onStart();
        // Listens for local "GPS" broadcasts. BIND_AUTO_CREATE creates the service if it is not
        // already running.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("GPS"));
        bindService(new Intent(this, GpsService.class), serviceConnection, Context.BIND_AUTO_CREATE);

    }
    /**
     * Dialog for adding a point from decimal latitude and longitude, from degrees, minutes and
     * seconds, or manually. Each mode's row and its button open the same panel. Only one
     * coordinate panel is visible at a time.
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

        // Index 0 is north or east and index 1 is south or west. addMarkerFromDms reads the
        // hemisphere from these spinners.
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
     * Any progress dialog still showing is dismissed before the share chooser opens. A failure to
     * start the chooser is printed and then ignored.
     */
    public void openShareImageDialog(String filePath) {


        String subject = getResources().getString(R.string.shareapp_subject);
        String body = getResources().getString(R.string.shareapp_msg);
        String title_msg = getResources().getString(R.string.invite_frdz);

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        File file = new File(filePath);
        // API 23 and above sends the subject and body text along with the image. Older versions
        // send only the image, as JPEG, with an empty chooser title.
        if (Build.VERSION.SDK_INT > 22) {
            try {

                Uri uri = Uri.fromFile(file);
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
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(shareIntent, ""));

        }

    }

    /**
     * Returns whatever the database helper reports for the save.
     */
    public boolean saveData(int ID, String name, String area, String distance, int color, String image) {
        boolean b = dbHelper.saveGroupData(ID, name, area, distance, color, image);
        return b;
    }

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
     * '#', data[1] throws after the value has already been set, so the old label stays. A null
     * mapCurrentShape also throws. Both exceptions are caught and printed.
     */
    public void setCalculation(String result) {

        try {
            String[] data = result.split("#");
            if (data.length > 0) {
                txtDistance.setText(data[0]);
                if (mapCurrentShape.equals("Area")) {
                    txtDistanceType.setText("Area " + data[1]);
                } else {
                    txtDistanceType.setText("Distance " + data[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean start() {
        return isStart;
    }

    /**
     * Each recording starts with an empty route. On API 26 and above the service must be started
     * as a foreground service, because background starts are restricted.
     */
    public void startRecording() {

        listRoute = new ArrayList<>();
        isStart = true;
        isStop = false;
        com.lanlenor.geomeasure.database.PrefManager.isRunning(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, GpsService.class));
        } else {
            startService(new Intent(this, GpsService.class));

        }

        myService.setCallbacks(this); // register
        if (!running) {
            running = true;
            if (mMap != null && myService != null) {
                myService.GPSTracker(MainActivity.this, mMap);
            }

        }

    }

    @Override
    public boolean stop() {
        return isStop;
    }

    /**
     * Hides the stop button, clears the map and route, and resets the recording flags. Any
     * exception is caught, so a failure partway through skips the remaining steps.
     */
    public void stopRecording() {

        try {
            fabStop.setVisibility(View.GONE);
            recordingFlag = false;
            listRoute.clear();
            fab.show();
            fab.startAnimation(rotate_backward);
            if (mMap != null)
                mMap.clear();

            isStart = false;
            isStop = true;
            running = false;
            com.lanlenor.geomeasure.database.PrefManager.isRunning(false);
            // The service's point list is replaced so the next recording starts empty.
            GpsService.latLngArrayList = new ArrayList<>();
            myService.stopSelf();
            stopService(new Intent(this, GpsService.class));
            myService.setCallbacks(null); // unregister
            stopService(new Intent(this, GpsService.class));
            // The service is unbound only while bound, because unbindService throws when the
            // connection is not bound.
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
     * Same parsing as setCalculation(String), but the shape is passed in rather than read from the
     * static field. A result without '#' fails on data.get(1) after the value is already set.
     */
    public void setCalculation(String result, String mapShape) {
        try {
            List<String> data = Arrays.asList(result.split("#"));
            txtDistance.setText(data.get(0));
            if (mapShape.equals("Area")) {
                txtDistanceType.setText("Area " + data.get(1));
            } else {
                txtDistanceType.setText("Distance " + data.get(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pointList must not be empty, because get(0) sets the camera target. The camera animates to
     * the first point at zoom 16 before zoomRoute is called.
     */
    public void drawArea(ArrayList<com.google.android.gms.maps.model.LatLng> pointList) {

        PolygonOptions polygonOptions = new PolygonOptions().addAll(pointList)
                .fillColor(getResources().getColor(R.color.area_color))
                .strokeColor(getResources().getColor(R.color.black_color))
                .strokeWidth(5);
        mMap.addPolygon(polygonOptions);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new com.google.android.gms.maps.model.LatLng(pointList.get(0).latitude, pointList.get(0).longitude)).zoom(16.0F).build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.animateCamera(cameraUpdate);
        zoomRoute(pointList);

    }

    /**
     * Replaces the vertices of the existing polygon in place. areaPolygone must already be
     * assigned.
     */
    private void dragArea(ArrayList<com.google.android.gms.maps.model.LatLng> latLngArrayList) {
        areaPolygone.setPoints(latLngArrayList);

    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Geocodes the address in strings[0] off the main thread. Any exception produces a null
     * result, which leaves the map unchanged.
     */
    private class GetLocation extends AsyncTask<String, Void, com.google.android.gms.maps.model.LatLng> {
        @Override
        protected com.google.android.gms.maps.model.LatLng doInBackground(String... strings) {

            com.google.android.gms.maps.model.LatLng latLng = null;
            try {
                latLng = getLocationFromAddress(MainActivity.this, strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return latLng;
        }

        @Override
        protected void onPostExecute(com.google.android.gms.maps.model.LatLng latLng) {
            // The shared progress dialog is dismissed whether or not a location was found.
            if (dialog.isShowing())
                dialog.dismiss();
            if (latLng != null) {


                // The search text is cleared only when a location was found. A failed search keeps
                // the text so it can be edited.
                etSearch.setText("");
                // Move the camera to the found location
                CameraPosition cp = new CameraPosition.Builder().target(latLng).zoom(15.0F).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));

                com.google.android.gms.maps.model.LatLng center = new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude);


                // The session keeps the coordinates as strings.
                if (dialogChoice.equalsIgnoreCase("Yes")) {
                    sessionManager.setlatitude(String.valueOf(center.latitude));
                    sessionManager.setlongitude(String.valueOf(center.longitude));
                }

            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setMessage("Loading...");
            // The user can cancel with Back. The task keeps running and onPostExecute still moves
            // the camera.
            dialog.setCancelable(true);
            dialog.show();
        }
    }


}
