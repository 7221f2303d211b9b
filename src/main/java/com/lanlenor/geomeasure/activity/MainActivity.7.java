package com.lanlenor.geomeasure.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.lanlenor.geomeasure.Ads.ShowAdmobAds;
import com.lanlenor.geomeasure.Model.AreaModel;
import com.lanlenor.geomeasure.Model.LineModel;
import com.lanlenor.geomeasure.Model.SearchCity;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.bean.ApiKeyMainObject;
import com.lanlenor.geomeasure.bean.ElevationMainObject;
import com.lanlenor.geomeasure.bean.ElevationResults;
import com.lanlenor.geomeasure.bean.GeoCodingMainObject;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.others.MyApplication;
import com.lanlenor.geomeasure.utilities.AsyncVolleyRequest;
import com.lanlenor.geomeasure.utilities.CompleteTaskListner;
import com.lanlenor.geomeasure.utilities.PrefHandler;
import com.lanlenor.geomeasure.utilities.SessionManager;
import com.lanlenor.geomeasure.utilities.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, CompleteTaskListner, ServiceCallbacks {
    public static String mapCurrentShape;
    /**
     * Static, so every instance shares it. Reset to 0 by clearScreen() and dialogClear().
     */
    private static int mapShape = 0;
    private PrefManager prefrence = new PrefManager(MainActivity.this);
    private TextView txtDistanceType;
    private TextView txtDistance;
    private FloatingActionButton fab;
    private Button fabclear;
    private FloatingActionButton fabClose;
    private Animation rotate_forward;
    private Animation rotate_backward;
    private LinearLayout fabLayoutDistannce;
    private LinearLayout fabLayoutArea;
    private LinearLayout fablayoutpoi;
    private Boolean isFabOpen;
    private Animation fab_open;
    private Animation fab_close;
    private File imgScreenShot;
    private boolean checkdrawarea;
    private boolean isEraseTools;
    // Points List
    private final ArrayList<LatLng> listArea = new ArrayList<>();
    private ArrayList<LatLng> listLine = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private Boolean isLineMarkerDrag;
    private int lineListIndex;
    private int lineMarkerIndex;
    private int areaListIndex;
    private int areaMarkerIndex;
    private boolean isPenAdded;
    private boolean isEraseAdded;
    private final DatabaseHelper dbHelper = new DatabaseHelper(this);
    private GoogleMap mMap;
    private LinearLayout adlayout;
    private ProgressDialog dialog;
    private final ArrayList<String> listElevationKey=new ArrayList<>();
    private final ArrayList<String> listGeoCodingKey=new ArrayList<>();
    String checkBoxState = "";
    String dialogChoice = "";
    private EditText etSearch;
    private LinearLayout layoutSearch;
    private Marker markerlatitude;
    /**
     * Static, so it is shared by every instance and survives activity recreation. It is reset to 0
     * on a successful response or after the last retry.
     */
    private static int elevationApiCount=0;
    private boolean poiManual;
    /**
     * Same retry counter rule as elevationApiCount, applied to geocoding responses.
     */
    private static int geoCodingApiCount=0;
    ArrayList<SearchCity> searchCities;
    private GoogleApiClient mGoogleApiClient;
    private Bitmap bitmap;
    private final ArrayList<LineModel> lineMarkerList;
    private final ArrayList<AreaModel> areaMarkerListArea;
    private Boolean isNewLine;
    SessionManager sessionManager;

    private void onRegistrationTokenTask(Task<String> task) {
        // A failed token task is dropped with no retry, and nothing is sent.
        if (!task.isSuccessful()) {
            return;
        }
        String token = task.getResult();
        // Send token to your backend.
        sendRegistrationToServer(token);
    }

    private void openLocationSettings2(Dialog dialog, View view) {
        // The dialog is dismissed before the settings screen starts, so it is not left showing on
        // return.
        dialog.dismiss();
        // Open the system location settings
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void zoomRoute(ArrayList<LatLng> lstLatLngRoute) {

        // Needs a ready map and at least one point. LatLngBounds.Builder.build() throws on an
        // empty builder.
        if (mMap == null || lstLatLngRoute == null || lstLatLngRoute.size() <= 0) return;

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for (int i = 0; i < lstLatLngRoute.size(); i++) {
            boundsBuilder.include(lstLatLngRoute.get(i));
        }

        // newLatLngBounds throws IllegalStateException if the map view has not been laid out yet.
        // The catch leaves the camera where it was. The 150 is the padding in pixels around the
        // bounds.
        try {
            LatLngBounds bounds = boundsBuilder.build();
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // connect() is asynchronous. The result arrives through this activity's connection
        // callbacks and connection-failed listener.
        mGoogleApiClient.connect();
    }

    /**
     * Toggles the menu based on isFabOpen. That field is a Boolean, so it must be set before the
     * first call, or unboxing throws a NullPointerException.
     */
    public void animateFAB() {
        if (isFabOpen) {
            // Visibility changes before the animation starts, so the closing animation runs on
            // views that are already GONE.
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

        // Not cancelable, so the OK button is the only way out of the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    //#################################### Api Calls ############################

    public void callAds() {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        // Task type 1 sends the response to the ads branch of completeTask().
        AsyncVolleyRequest asyncVolleyRequest = new AsyncVolleyRequest(getResources().getString(R.string.please_wait), this, params, this, 1, Request.Method.GET, false);
        asyncVolleyRequest.execute(Utils.AdsUrl);
    }

    public void callSearch(String place) {


        // With no stored searches the place is saved exactly once.
        if(searchCities.size()>0){
            for (int i = 0; i <searchCities.size() ; i++) {
                if(!place.equals(searchCities.get(i).getCity_name())){
                    dbHelper.saveSearch(place);
                }
            }
        }else {
            dbHelper.saveSearch(place);
        }


        layoutSearch.setVisibility(View.GONE);
        hideKeyboardFrom(this, etSearch);
        // When checkBoxState is "true", a dialogChoice of "No" uses the saved-location path and
        // any other choice geocodes. Otherwise both run, but only while the "isFirstRun"
        // preference is unset or true.
        if (checkBoxState.equalsIgnoreCase("true")) {
            if (dialogChoice.equalsIgnoreCase("No")) {
                SavedSearchLocation(place);
            } else {
                new GetLocation().execute(place);
            }
        } else {

            SharedPreferences pref;
            // Mode 0 is Context.MODE_PRIVATE.
            pref = getSharedPreferences("PREFERENCE", 0);

            if (pref.getBoolean("isFirstRun", true)) {
                new GetLocation().execute(place);
                SavedSearchLocation(place);
            }
        }


    }


    public void captureMapScreen() {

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
                    // The overlay takes the size and config of the activity's content view. The
                    // map snapshot is drawn first and the content view on top, so on-screen
                    // controls appear over the map in the saved image.
                    Bitmap bmOverlay = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), backBitmap.getConfig());
                    Canvas canvas = new Canvas(bmOverlay);
                    canvas.drawBitmap(snapshot, new Matrix(), null);
                    canvas.drawBitmap(backBitmap, 0, 0, null);

                    String dir= Utils.createDirIfNotExists(MainActivity.this);
                    // The name carries a random number from 0 to 9999.
                    String imageID="GeoMeasure"+(new Random().nextInt(10000))+".jpg";

                    imgScreenShot =new File(dir,imageID);
                    imgScreenShot.createNewFile();

                    //convert to byte array
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // For PNG the quality argument is ignored because the format is lossless.
                    bmOverlay.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();

                    FileOutputStream fo = new FileOutputStream(imgScreenShot);
                    fo.write(byteArray);
                    fo.flush();
                    fo.close();

                    openShareImageDialog(imgScreenShot.getAbsolutePath());


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Without a map no snapshot is requested, and the callback never runs.
        if (mMap != null) {
            mMap.snapshot(callback);
        }

    }


    public void checkLocationPermission() {

        // The dialog appears if either the fine or the coarse location permission is missing.
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            dialogMessage();
        }
    }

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
        // The dialog is always built but shown only while the device is in power save mode.
        if (pm.isPowerSaveMode())
            dialog.show();
    }

    public void clearRoute() {
        // Each polyline is removed from the map before the list is emptied. Clearing the list
        // alone would leave the lines drawn.
        for (Polyline polyline : polylines)
            polyline.remove();

        polylines.clear();
    }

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
            // Set to true on purpose so the animateFAB() call below closes the menu. Changing the
            // order or the value would leave the menu open after a clear.
            isFabOpen = true;
            checkdrawarea = false;
            isEraseTools = false;
            isLineMarkerDrag = false;
            // Index -1 means no line or area point or marker is selected.
            lineListIndex = -1;
            lineMarkerIndex = -1;
            areaListIndex = -1;
            areaMarkerIndex = -1;
            isPenAdded = false;
            isEraseAdded = false;
            mapShape = 0;
            stopRecording();
            animateFAB();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void completeTask(String result, int taskType) {
        ArrayList<Integer> eleList;

        // Routes each finished request by the task type given when it was started: 0 elevation, 1
        // ads, 2 geocoding, 3 API keys. Any other value is ignored.
        switch (taskType) {
            case 1:
                // Ads
                try {
                    // Expects an array of at least four objects in fixed order: banner,
                    // interstitial, native, video. Every read happens before any preference is
                    // written. A missing element or key throws before anything is stored, so the
                    // stored ad ids change all together or not at all.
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
                        if(eleLoc.getStatus().equals("OK")){
                            elevationApiCount=0;
                            for (int i = 0; i < eleLoc.getResults().size(); i++) {
                                ElevationResults eachEleMainlocation = new ElevationResults();
                                eachEleMainlocation.setElevation(eleLoc.getResults().get(i).getElevation());
                                eachEleMainlocation.setResolution(eleLoc.getResults().get(i).getResolution());
                                eachEleMainlocation.setLocation(eleLoc.getResults().get(i).getLocation());
                                listElevactionpoints.add(eachEleMainlocation);
                                eleList.add((int) eleLoc.getResults().get(i).getElevation());
                            }
                        }else{

                            // A status other than "OK" retries the same request while the counter
                            // is 1 or 2, so there are at most two retries. The third failure in a
                            // row resets the counter and shows the try-again toast. On that path
                            // listElevactionpoints stays empty, so no chart is opened.
                            elevationApiCount=elevationApiCount+1;
                            if(elevationApiCount>0&& elevationApiCount <3){
                                if (listArea.size() > 0 || listLine.size() > 0) {
                                    // The retry uses whichever point list matches the stored
                                    // shape. Any other shape value sends no request, but the
                                    // counter has already gone up.
                                    switch (prefrence.getMapCurrentShape()) {
                                        case "Area":
                                            elevationApiCall(listArea);
                                            break;

                                        case "Distance":
                                            elevationApiCall(listLine);
                                            break;
                                    }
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
                    // The chart is opened only when the response had at least one result. An "OK"
                    // status with an empty result list also ends here silently.
                    if (listElevactionpoints.size() > 0) {
                        Bundle b = new Bundle();
                        b.putIntegerArrayList("ELEVATIONPOINTS", eleList);

                        String strLatitudeLngitude = "";

                        // STRPOINTS joins each point as "lat lng" with commas between points and
                        // no trailing comma. Two points (1.5, 2.0) and (3.0, 4.0) give "1.5
                        // 2.0,3.0 4.0". A shape other than "Area" or "Distance" leaves it as "".
                        switch (prefrence.getMapCurrentShape()) {
                            case "Area":
                                // Area
                                if (listArea.size() == 1) {
                                    strLatitudeLngitude = listArea.get(0).latitude + " " + listArea.get(0).longitude;
                                } else {
                                    for (int i = 0; i < listArea.size(); i++) {
                                        if (i == listArea.size() - 1)
                                            strLatitudeLngitude += listArea.get(i).latitude + " " + listArea.get(i).longitude;
                                        else
                                            strLatitudeLngitude += listArea.get(i).latitude + " " + listArea.get(i).longitude + ",";
                                    }
                                }
                                break;

                            case "Distance":
                                // Distance
                                if (listLine.size() == 1) {
                                    strLatitudeLngitude = listLine.get(0).latitude + " " + listLine.get(0).longitude;
                                } else {
                                    for (int i = 0; i < listLine.size(); i++) {
                                        if (i == listLine.size() - 1)
                                            strLatitudeLngitude += listLine.get(i).latitude + " " + listLine.get(i).longitude;
                                        else
                                            strLatitudeLngitude += listLine.get(i).latitude + " " + listLine.get(i).longitude + ",";
                                    }
                                }
                                break;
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

                        if (gSearch.getStatus().equals("OK")) {
                            geoCodingApiCount=0;
                            // Only the first geocoding result is used, and the camera is centred
                            // on it at zoom level 10.
                            double cityLatitude = gSearch.getResults().get(0).getGeometry().getLocation().getLat();
                            double cityLongidue = gSearch.getResults().get(0).getGeometry().getLocation().getLng();

                            CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(cityLatitude, cityLongidue))
                                    .zoom(10).build());

                            mMap.animateCamera(center);

                        } else {
                            // Retries by running the whole search again with the current text in
                            // etSearch, so the retry uses that text, not the text of the failed
                            // request. Empty text means no retry, but the counter still goes up.
                            // After three failures in a row the counter resets and a toast is
                            // shown.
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

    public void dialogClear() {
        // The shape and manual-POI flags are reset as soon as the dialog opens, even if the user
        // then answers No.
        mapShape = 0;
        poiManual=false;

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

}
