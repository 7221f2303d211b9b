package com.lanlenor.geomeasure.activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlenor.geomeasure.Model.AreaModel;
import com.lanlenor.geomeasure.Model.LineModel;
import com.lanlenor.geomeasure.Model.SearchCity;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.SearchCityAdapter;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.utilities.CompleteTaskListner;
import com.lanlenor.geomeasure.utilities.SessionManager;
import com.lanlenor.geomeasure.utilities.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, CompleteTaskListner, ServiceCallbacks
        , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {
    /**
     * Both fields are static, so they keep their values across activity instances and recreation.
     * getTextImg draws a label only when mapShape is 1, 3 or 5; picking POI resets it to 0.
     */
    private static int mapType, mapShape = 0;
    private final DatabaseHelper dbHelper = new DatabaseHelper(this);
    private final ArrayList<LatLng> listArea = new ArrayList<>();
    /**
     * This list is static and public, so route points outlive this activity. Starting a recording
     * clears it first.
     */
    public static ArrayList<LatLng> listRoute = new ArrayList<>();
    private static boolean recordingFlag = false;
    private final ArrayList<LineModel> lineMarkerList;
    private final ArrayList<AreaModel> areaMarkerListArea;
    SessionManager sessionManager;
    ArrayList<SearchCity> searchCities;
    SearchCityAdapter searchCityAdapter;
    RecyclerView cityRecycler;
    private ArrayList<LatLng> listLine = new ArrayList<>();
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private GoogleMap mMap;
    private Marker markerlatitude;
    private Bitmap bitmap;
    private ImageView img_MapHome;
    private ImageView imgSearch;
    private EditText etSearch;

    private double currentLatitude = 0.0;
    private double currentLongitude = 0.0;

    private LinearLayout layoutSearch;
    private LinearLayout designLayout;
    private RelativeLayout layoutClear, layoutSave, layoutCopy, layoutDistance;
    private boolean poiManual;
    private boolean isLocationCalled;
    private boolean isEraseTools;

    private TextView txtDistance;
    private TextView txtDistanceType;
    private TextView txtStartRecording;
    private TextView txtCancelRecording;
    private LinearLayout layoutRecording;
    private TextView tvAccuracy;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Like dbHelper, this is created with the activity as context during construction, before
     * onCreate runs.
     */
    private PrefManager prefrence = new PrefManager(MainActivity.this);

    private LinearLayout fabLayoutArea;
    private LinearLayout fabLayoutDistannce;
    private LinearLayout fablayoutpoi;

    private FloatingActionButton fab;
    private FloatingActionButton fabStop;
    private FloatingActionButton fabClose;
    private Button fabclear;

    private Animation fab_open;
    private Animation fab_close;
    private Animation rotate_forward;
    private Animation rotate_backward;
    private Animation animAlpha;
    private ScrollView scrollView;

    private Boolean isLineMarkerDrag;
    private boolean isStart;
    private boolean isStop;

    public void getTextImg(Marker marker, double latitude, double longitude, boolean isMarkerDrag) {
        try {
            if (mapShape == 1 || mapShape == 3 || mapShape == 5) {
                int bitmapMarkerWidth = 500;
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(getResources().getColor(R.color.white_color));
                float scaledDensity = getResources().getDisplayMetrics().density;
                // Text size scales with screen density. At density 3.0 the text is 48 px, so the
                // line count and bitmap height depend on the device.
                textPaint.setTextSize((16 * scaledDensity));
                // DecimalFormat "00.000000" pads to at least two integer digits and rounds to six
                // decimals. For example, 5.1234567 gives "05.123457" and -5.1 gives "-05.100000".
                // 123.45 keeps all three digits as "123.450000".
                String text = "Lat: " + new DecimalFormat("00.000000").format(latitude) + "\nLong: " +
                        new DecimalFormat("00.000000").format(longitude);
                // While a marker is dragged, the coordinates are replaced by the erase hint. The
                // title set below carries the same text.
                if (isMarkerDrag) {
                    text = "Drag above Area to remove Area";
                }
                // Text wraps at the fixed 500 px bitmap width. Line spacing is 1.0 times the font
                // height plus 5 px per line.
                StaticLayout textLayout = new StaticLayout(text, textPaint, bitmapMarkerWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 5.0f,
                        true);
                bitmap = null;
                // The height comes from the wrapped layout, so two coordinate lines and a longer
                // wrapped hint get different heights. ARGB_4444 keeps each pixel at two bytes.
                bitmap = Bitmap.createBitmap(bitmapMarkerWidth, textLayout.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.colorPrimary));
                // The background is filled with colorPrimary before the text, or the white text
                // would sit on a transparent bitmap.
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
     * Every lookup needs the content view to be set already. Call this only after setContentView,
     * or the listener calls below fail on null views.
     */
    public void initUI() {
        mapType = prefrence.getMapType();
        animAlpha = AnimationUtils.loadAnimation(MainActivity.this, R.anim.alpha);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fabStop = (FloatingActionButton) findViewById(R.id.stop);
        fabClose = (FloatingActionButton) findViewById(R.id.fabClose);
        fabclear = (Button) findViewById(R.id.fabclear);
        designLayout = (LinearLayout) findViewById(R.id.designlayout);
        layoutClear = (RelativeLayout) findViewById(R.id.layoutClear);
        layoutSave = (RelativeLayout) findViewById(R.id.layoutSave);
        layoutCopy = (RelativeLayout) findViewById(R.id.layoutCopy);
        layoutDistance = (RelativeLayout) findViewById(R.id.layoutDistance);
        fabLayoutArea = (LinearLayout) findViewById(R.id.fabLayoutArea);
        fabLayoutDistannce = (LinearLayout) findViewById(R.id.fabLayoutDistannce);
        fablayoutpoi = (LinearLayout) findViewById(R.id.fabLayoutpoi);

        img_MapHome = (ImageView) findViewById(R.id.img_MapHome);
        txtDistance = (TextView) findViewById(R.id.txtDistance);
        txtDistanceType = (TextView) findViewById(R.id.txtDistanceType);
        txtStartRecording = (TextView) findViewById(R.id.txtStartRecording);
        txtCancelRecording = (TextView) findViewById(R.id.txtCancelRecording);

        layoutRecording = (LinearLayout) findViewById(R.id.layoutRecording);
        tvAccuracy = (TextView) findViewById(R.id.tvAccuracy);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        layoutSearch = (LinearLayout) findViewById(R.id.layoutSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        cityRecycler = (RecyclerView) findViewById(R.id.rec_city);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!etSearch.getText().toString().isEmpty()) {
                        cityRecycler.setVisibility(View.VISIBLE);
                        // The typed text is not passed to the query. The list is rebuilt from
                        // every row the cursor returns, on each keystroke.
                        Cursor cursor = dbHelper.getSearchCity();
                        // Precondition: searchCities is assigned before the first keystroke.
                        // Otherwise the NullPointerException is swallowed by the catch below and
                        // the list never fills.
                        searchCities.clear();
                        // The count check and moveToFirst are both needed. The do/while reads
                        // column 0 before testing moveToNext, and that would throw on an empty
                        // cursor.
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            do {
                                SearchCity city = new SearchCity();
                                city.setCity_name(cursor.getString(0));
                                searchCities.add(city);
                            } while (cursor.moveToNext());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // Each pass installs the same adapter over the whole list, so one pass
                        // would do. With zero results no adapter is set, and the recycler keeps
                        // whatever it showed before.
                        for (int i = 0; i < searchCities.size(); i++) {
                            searchCityAdapter = new SearchCityAdapter(MainActivity.this, searchCities);
                            // Reverse layout is on, so the first city is drawn at the bottom,
                            // nearest the search field.
                            cityRecycler.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, true));
                            cityRecycler.setHasFixedSize(true);
                            cityRecycler.setAdapter(searchCityAdapter);
                            searchCityAdapter.setonClick(new SearchCityAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(String mLatitude) {
                                    // setText fires this watcher again, so the city list is
                                    // reloaded right after a pick. The parameter holds the chosen
                                    // item's text, whatever its name says.
                                    etSearch.setText("" + mLatitude);
                                    callSearch(mLatitude);
                                }
                            });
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
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. It returns true even for an empty field,
                // so the keyboard action is never passed on.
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
        imgSearch = (ImageView) findViewById(R.id.imgSearch);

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

    public void locationEnableDialog() {
        final Dialog dialog = new Dialog(this);
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        // requestWindowFeature must run before setContentView. The platform rejects window
        // features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);

        TextView messageTextView = (TextView) dialog.findViewById(R.id.txtMsgDialog);
        messageTextView.setText(this.getResources().getString(R.string.please_allow_location));

        TextView confirmOkLabel = (TextView) dialog.findViewById(R.id.txtMsgDialogOk);
        confirmOkLabel.setOnClickListener(v -> openLocationSettings2(dialog, v));
        dialog.setCancelable(true);
        dialog.show();
    }

    public void miNoRestrictionDialog() {
        final Dialog dialog = new Dialog(this);
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_setting);

        TextView confirmLabel = (TextView) dialog.findViewById(R.id.txtMsgDialog);
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.chk_msg);
        ImageView imageViewOn = (ImageView) dialog.findViewById(R.id.imageOneDialog);
        ImageView imageViewOff = (ImageView) dialog.findViewById(R.id.imageSecondDialog);
        imageViewOn.setImageDrawable(this.getResources().getDrawable(R.drawable.appinfo));
        imageViewOff.setImageDrawable(this.getResources().getDrawable(R.drawable.norestriction));
        confirmLabel.setText(this.getResources().getString(R.string.go_to_battery_saver_setting));
        TextView confirmOkLabel = (TextView) dialog.findViewById(R.id.txtMsgDialogOk);
        TextView confirmCancelLabel = (TextView) dialog.findViewById(R.id.txtMsgDialogCancel);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only checking the box stores the preference. Unchecking does not reset it.
                    PrefManager.setDontShowDialog(true);
                }
            }
        });
        confirmOkLabel.setOnClickListener(v -> openAppSettings(dialog, v));
        confirmCancelLabel.setOnClickListener(v -> dialog.dismiss());
        // The dialog cannot be cancelled, so only the Ok or Cancel labels close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // There is no return after closing the drawer. The same press still counts as the first of
        // the double-back exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        // A second press within 2000 ms exits. The posted Runnable clears the flag after that, so
        // a later press only shows the toast again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;

        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The no-argument Handler binds to the calling thread's Looper, here the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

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
                // With mapShape 0 (POI or nothing chosen) the geo-measure dialog opens instead of
                // the measure-type dialog.
                if (mapShape == 0) {
                    dialogGeoMeasure();
                } else {
                    dialogMeasureType();
                }
                break;
            case R.id.layoutSave:
                layoutSave.startAnimation(animAlpha);
                // Saving during a recording ends it. isStart and isStop are set before
                // dialogGroup, and the flag drops only after the dialog call.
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
            case R.id.fab:
                try {
                    poiManual = false;
                    if (mMap != null) {
                        // This clears every overlay on the map. markerlatitude is dropped so the
                        // next tap creates a fresh marker rather than moving a removed one.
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
            case R.id.img_MapHome:
                try {
                    float currentZoom = mMap.getCameraPosition().zoom;
                    img_MapHome.startAnimation(animAlpha);
                    // The camera moves to the last stored fix at fixed zoom 19. Before any fix
                    // arrives, both coordinates are 0.0, so it goes to latitude 0, longitude 0.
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
                    // The toggle is keyed on the label text. R.string.start_recording must read
                    // exactly "Start Recording", or every tap takes the stop branch and recording
                    // can never start.
                    if ((txtStartRecording.getText().toString()).equals("Start Recording")) {
                        recordingFlag = true;
                        // Any earlier route is discarded before new points are collected.
                        listRoute.clear();
                        startRecording();
                        txtStartRecording.setText(this.getResources().getString(R.string.stop_recording));
                    } else {
                        txtStartRecording.setText(this.getResources().getString(R.string.start_recording));
                        // Stopping opens the group dialog only if a recording was active. The flag
                        // is cleared either way.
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
                builder.setPositiveButton(R.string.ok, (dialog, which) -> eraseMap(dialog, which));
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                AlertDialog alert = builder.create();
                alert.show();
                // Erase mode and the drag flag are set as soon as the dialog shows, before the
                // user answers it.
                isEraseTools = true;
                isLineMarkerDrag = false;
                break;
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

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (scrollView != null) {
                // Posting defers the scroll until after the new layout pass. Scrolling straight
                // away would use the old size.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mLocationRequest = new LocationRequest();
        // Updates come every 10 s at high accuracy. The fastest interval is equal, so faster fixes
        // from other apps are not delivered sooner.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Both fine and coarse permission must be granted. If either is missing, no updates are
        // requested and no error is shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

    }

}
