package com.lanlenor.geomeasure.activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.PowerManager;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.DialogMeasureTypeAdapter;
import com.lanlenor.geomeasure.bean.GroupBean;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.GpsService;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.utilities.AsyncVolleyRequest;
import com.lanlenor.geomeasure.utilities.CompleteTaskListner;
import com.lanlenor.geomeasure.utilities.ConnectionDetector;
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
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Map screen for drawing distance lines and area polygons, measuring them, and saving them into
 * groups.
 */
public class MainActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, CompleteTaskListner, ServiceCallbacks {
    private GoogleMap mMap;
    private Polygon areaPolygone;
    private final ConnectionDetector cd = new ConnectionDetector(this);
    private LinearLayout fabLayoutDistannce, fabLayoutArea,fablayoutpoi;
    private PrefManager prefrence = new PrefManager(this);
    private final DatabaseHelper dbHelper = new DatabaseHelper(this);
    private final ArrayList<LatLng> listArea = new ArrayList<>();
    private ArrayList<LatLng> listLine = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final ArrayList<String> arrGroupName = new ArrayList<>();
   private final ArrayList<String> listElevationKey = new ArrayList<>();
    private final ArrayList<String> listGeoCodingKey = new ArrayList<>();
    /**
     * The erase and pen flags are all reset to false by drawArea1 and drawLines1 whenever the map
     * exists.
     */
    private boolean checkdrawarea,isEraseTools,isPenAdded,isEraseAdded;
    SessionManager sessionManager;

  public void dialogGroup() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        // requestWindowFeature must run before setContentView. Android rejects a feature request
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_group);
        // A touch outside does not close the dialog. Only Save, Cancel or back dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        Spinner spnGroup;
        Button btnGroupSave, btnGroupCancel;
        TextView txtCreateGroup;
        EditText etFileName;
        spnGroup = dialog.findViewById(R.id.spnGroup);
        etFileName = dialog.findViewById(R.id.etFileName);
        // Places the cursor after any text the layout supplies.
        etFileName.setSelection((etFileName.getText().toString()).length());
        btnGroupSave = dialog.findViewById(R.id.btnGroupSave);
        btnGroupCancel = dialog.findViewById(R.id.btnGroupCancel);
        txtCreateGroup = dialog.findViewById(R.id.txtCreateGroup);
        // This refills arrGroupName, the same list the spinner adapter below is given, so it must
        // run before the adapter is built.
        getAllGroupName();
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrGroupName);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnGroup.setAdapter(spinnerArrayAdapter);
        txtCreateGroup.setOnClickListener(v -> openCreateGroup(txtCreateGroup,v));
        btnGroupSave.setOnClickListener(v -> saveMeasurement(spnGroup, etFileName, dialog, v));

        btnGroupCancel.setOnClickListener(v -> dialog.dismiss());


        dialog.show();
    }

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
        txtDialog_hybrid.setOnClickListener(v -> chooseTerrainMapType(dialogMapType,v));
        txtDialog_terrain.setOnClickListener(v -> chooseSatelliteMapType(dialogMapType,v));
        dialogMapType.show();
    }

    public void dialogMeasureMode(String mapCurrentShape) {
        final Dialog dialog = new Dialog(this);
        // Back and outside touches are both ignored. Only a mode choice or the close icon can
        // dismiss the dialog.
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
        // All three action layouts are hidden while the mode dialog is open.
        fabLayoutArea.setVisibility(View.GONE);
        fabLayoutDistannce.setVisibility(View.GONE);
        fablayoutpoi.setVisibility(View.GONE);
        // The labels are resolved once here and passed to whichever handler the user picks.
        String area_is = getResources().getString(R.string.area_is);
        String distance_is = getResources().getString(R.string.distance_is);
        txtDialog_ManualMeasure.setOnClickListener(v -> startShapeMeasurement(mapCurrentShape, area_is, distance_is, dialog, v));
        txtDialog_freehand.setOnClickListener(v -> startFreehandMeasurement(mapCurrentShape, area_is, distance_is, dialog, v));
        txtDialog_GpsMeasure.setOnClickListener(v -> startRouteRecording(mapCurrentShape, dialog, v));
        imgClose.setOnClickListener(v -> toggleFabAndDismiss(dialog, v));
        dialog.show();
    }



   public void dialogMeasureType() {
        final Dialog dialogMeasureType = new Dialog(this);
        dialogMeasureType.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMeasureType.getWindow().setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialogMeasureType.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMeasureType.setContentView(R.layout.dialog_mesure_type);
        ListView lvMesureType;
        lvMesureType = dialogMeasureType.findViewById(R.id.listview_dialog_mesuretyp);
        // Only "Distance" and "Area" get an adapter. For any other shape the list shows no rows.
        switch (prefrence.getMapCurrentShape()) {
            case "Distance":
                DialogMeasureTypeAdapter adapter = new DialogMeasureTypeAdapter(this, getResources().getStringArray(R.array.array_mesureType_distance));
                lvMesureType.setAdapter(adapter);
                break;
            case "Area":
                DialogMeasureTypeAdapter adapter1 = new DialogMeasureTypeAdapter(this, getResources().getStringArray(R.array.array_mesureType_area));
                lvMesureType.setAdapter(adapter1);
                break;
        }
        dialogMeasureType.show();
        lvMesureType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ImageView imgCheckBox;
                imgCheckBox = view.findViewById(R.id.imgDialog_mesureType);
                // The tapped row shows as checked before the dialog closes.
                imgCheckBox.setImageResource(R.mipmap.ic_checkbox_checked);
                // position is the row's index in the string array chosen above.
                setDistance(position);
                dialogMeasureType.dismiss();
            }
        });
    }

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
        // Not cancelable, so the user must press OK, and OK goes on to request location
        // permissions.
        dialog.setCancelable(false);
        dialog.show();
    }



  /**
   * Returns the value shared through GpsService.distance, which drawPath also overwrites.
   */
  @Override
  public String distance() {
   return GpsService.distance;
  }




    public void drawArea(ArrayList<LatLng> arrayList, String startStop) {
        try {

            if (mMap != null) {
                // clear() removes every marker and shape, so each call redraws the whole figure
                // from the given list. If mMap is null, the later addMarker call throws, and the
                // catch below absorbs it.
                mMap.clear();
            }
            // Only "Add" and "Remove" draw. Any other value just clears the map.
            if (startStop.equals("Add")) {

                for (int i = 0; i < arrayList.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(arrayList.get(i));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    Marker drawmarker = mMap.addMarker(markerOptions);
                    // Each marker's tag holds the point it was created from.
                    drawmarker.setTag(arrayList.get(i));
                }
                PolygonOptions polygonRect = new PolygonOptions().addAll(arrayList)
                        .fillColor(getResources().getColor(R.color.gray_light))
                        .strokeColor(getResources().getColor(R.color.black_color))
                        .strokeWidth(5);

                areaPolygone = mMap.addPolygon(polygonRect);

                // The area is measured only once a measure type is stored. The stored string is
                // parsed as an int, so a non-numeric value throws and lands in the catch below.
                if (prefrence.getMeasureTypeArea().length() > 0) {
                    setCalculation(Utils.measureArea(this, listArea, Integer.parseInt(prefrence.getMeasureTypeArea())));
                }

            } else if (startStop.equals("Remove")) {

                // "Remove" rebuilds listArea from the given points, so listArea and the drawn
                // polygon always match after this branch.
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

    public void drawArea1(ArrayList<LatLng> arrayList, String startStop) {
        try {
            if (mMap != null) {
                mMap.clear();
                // The erase and pen flags are reset only when the map exists.
                isEraseTools=false;
                isEraseAdded=false;
                isPenAdded=false;
            }
            if (startStop.equals("Add")) {

                for (int i = 0; i < arrayList.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(arrayList.get(i));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    if (i == 0 || i == arrayList.size()) {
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
                // This marks that a freehand area has been drawn. It is set only on the "Add" path
                // and only if no exception occurred first.
                checkdrawarea = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void drawLines(ArrayList<LatLng> arrayList, String startStop) {
        // An empty list changes nothing: no clearing, no drawing, no calculation.
        if (arrayList.size() > 0) {
            clearRoute();
            if (mMap != null) {
                mMap.clear();
            }
            if (startStop.equals("Add")) {

                for (int i = 0; i < arrayList.size(); i++) {

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(arrayList.get(i)).zIndex(50);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
                    markerOptions.draggable(true);
                    Marker drawmarker = mMap.addMarker(markerOptions);
                    drawmarker.setTag(arrayList.get(i));
                    // Indexing polylines by i assumes the list held nothing when the loop began.
                    // Only then is entry i the polyline added just above.
                    PolylineOptions polyOptions = new PolylineOptions().addAll(arrayList);
                    polylines.add(mMap.addPolyline(polyOptions));
                    polylines.get(i).setColor(getResources().getColor(R.color.line_color));
                    polylines.get(i).setWidth(5);
                }
                // The distance is only calculated once a distance measure type is stored. The
                // stored value must parse as an int.
                if (prefrence.getMeasureTypeDistance().length() > 0) {
                    setCalculation(Utils.getLineDistance(arrayList, Integer.parseInt(prefrence.getMeasureTypeDistance())));
                }
            } else if (startStop.equals("Remove")) {
                // "Remove" refills listLine from the given points before drawing it.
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

    public void drawLines1(ArrayList<LatLng> arrayList, String startStop) {
        if (arrayList.size() > 0) {

            if (mMap != null) {
                mMap.clear();
                isEraseTools=false;
                isEraseAdded=false;
                isPenAdded=false;
            }
            if (startStop.equals("Add")) {
                for (int i = 0; i < arrayList.size(); i++) {
                    PolylineOptions polyOptions = new PolylineOptions().addAll(arrayList);
                    // Indexing by i assumes polylines was empty before this loop.
                    polylines.add(mMap.addPolyline(polyOptions));
                    polylines.get(i).setColor(Color.BLACK);
                    polylines.get(i).setWidth(10);
                }
            }
        }
        // This calculation sits outside the size check, so it also runs when the list is empty.
        if (prefrence.getMeasureTypeDistance().length() > 0) {
            setCalculation(Utils.getLineDistance(arrayList, Integer.parseInt(prefrence.getMeasureTypeDistance())));
        }
    }


    public void drawPath(ArrayList<LatLng> arrayList)  {
      if (mMap != null) {
        mMap.clear();
      }
      // Only "Area" and "Distance" draw anything. Any other shape leaves the map cleared and
      // empty.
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
            // drawPath stores the result for both shapes in the shared GpsService.distance, and
            // distance() returns that value.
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



    public void elevationApiCall(ArrayList<LatLng> latLongs) {
        ArrayList<Pair<String, String>> nameValuePairs = new ArrayList<>();
        StringBuilder latlangParameter = new StringBuilder();


        for (int k = 0; k < latLongs.size(); k++)  {
            latlangParameter.append(latLongs.get(k).latitude + "," + latLongs.get(k).longitude);
                latlangParameter.append("|");
        }
        String requestparam = "";
        if (latlangParameter.length()>0) {
            // Strip the trailing "|" that the loop leaves after every point. For example,
            // (1.0,2.0) and (3.0,4.0) build "1.0,2.0|3.0,4.0|", which becomes "1.0,2.0|3.0,4.0".
            // An empty list leaves requestparam as "".
            requestparam = latlangParameter.substring(0, latlangParameter.toString().lastIndexOf("|"));
        }

        // When offline, no request is made and only a toast is shown.
        if (cd.isConnectingToInternet()) {
            try {
                String url = "https://maps.googleapis.com/maps/api/elevation/json?locations=" + requestparam + "&key=" + getElevationApiKey();
                // This activity is passed as the CompleteTaskListner, so the elevation response
                // comes back through that callback.
                new AsyncVolleyRequest(getResources().getString(R.string.please_wait), this, nameValuePairs, this, 0, 0, false).execute(url);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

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
                // The dialog is built on every call but shown only on vivo devices running API 23
                // or higher whose app is not yet exempt from battery optimization. Everywhere else
                // the method returns without showing it.
                if (Build.MANUFACTURER.contains("vivo")) {
                    // isIgnoringBatteryOptimizations exists only from API 23 (M), so the version
                    // check must come before the call.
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

            public void getAllGroupName() {
                ArrayList<GroupBean> arrGroup = new ArrayList<>();
                Cursor groupCursor = dbHelper.getAllGroup();
                // Columns 0, 1 and 2 are read as the group's id, name and type. An empty or null
                // cursor gives an empty group list.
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

                // The cursor is closed whether or not it held rows.
                if(groupCursor != null) {
                    groupCursor.close();
                }
                // Only groups whose type matches the current shape are kept. For any other shape,
                // arrGroupName is not cleared and keeps its previous names.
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

            public String getElevationApiKey() {
                String elevationKey = "";
                if (listElevationKey.size()> 0) {
                    int max = listElevationKey.size()-1;
                    int min = 0;
                    // nextInt(max - min + 1) + min gives an index from 0 to size-1. For example,
                    // with 3 keys nextInt(3) yields 0, 1 or 2, so any stored key can be picked.
                    int randomnumber = new Random().nextInt((max - min) + 1) + min;
                    elevationKey = listElevationKey.get(randomnumber);
                    // An empty stored key falls back to the key from resources, so the URL never
                    // gets a blank key from the list.
                    if (elevationKey.equals("") || elevationKey.length() == 0)
                        elevationKey = getResources().getString(R.string.google_elevation_key);
                } else {
                    elevationKey = getResources().getString(R.string.google_elevation_key);
                }
                return elevationKey;
            }

            public String getGeoCodingApiKey() {
                String geocoderKey = "";
                if (listGeoCodingKey.size()> 0) {
                    int max = listGeoCodingKey.size()-1;
                    int min = 0;
                    // Same index pick as for the elevation key. With size 2, nextInt(2) yields 0
                    // or 1.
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
           * Returns the first geocoded match for the address. It returns null when there is no
           * match, when the geocoder returns null, or when the lookup throws.
           */
          public LatLng getLocationFromAddress(Context context, String strAddress) {
          Geocoder coder = new Geocoder(context);
          List<Address> address;
          LatLng p1 = null;
          try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
              return null;
            }
            if (address.size() > 0) {
              Address location = address.get(0);

              p1 = new LatLng(location.getLatitude(), location.getLongitude());
            }

          } catch (Exception ex) {

            ex.printStackTrace();
          }

          return p1;
        }



    }
