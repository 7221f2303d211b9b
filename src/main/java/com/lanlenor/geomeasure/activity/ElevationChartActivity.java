/*
 * Shows an elevation profile and a map for a set of points passed in the launching intent.
 * onCreate parses the points string into latLngs, asks for the map asynchronously and draws the
 * chart at once from the elevation list, so the chart does not wait for the map. When the map is
 * ready, the points are drawn as a line or a polygon depending on the shape stored in preferences,
 * and the measured value is shown in distanceText. Tapping that text or the measure type image
 * opens a dialog, and the chosen type is saved to preferences and the text is recomputed.
 */
package com.lanlenor.geomeasure.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lanlenor.geomeasure.Ads.ShowAdmobAds;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.DialogMeasureTypeAdapter;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.utilities.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ElevationChartActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener
{
    Animation animation;
    ImageView measureTypeImage;
    PrefManager prefManager = new PrefManager(this);
    /**
     * Elevation values in point order; each becomes one chart point whose x is its index.
     */
    ArrayList<Integer> elevationPoints = new ArrayList<>();
    /**
     * Filled only in onCreate from STRPOINTS, and read later by both the map drawing and the
     * measurement.
     */
    ArrayList<LatLng> latLngs = new ArrayList<>();
    /**
     * Kept as a field because onMapReady tests its length to decide whether anything is drawn.
     */
    String strPoints;
    TextView distanceText;
    /**
     * Null until onMapReady runs, so drawLines and drawArea can only work once that callback has
     * fired.
     */
    private GoogleMap mMap;
    private LinearLayout adLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevation_chart);
        initUI();
        Bundle extras = getIntent().getExtras();
        // Both extras are read without a null check, so the launching intent has to carry extras
        // with both keys.
        elevationPoints = extras.getIntegerArrayList("ELEVATIONPOINTS");
        strPoints = extras.getString("STRPOINTS");

        // STRPOINTS holds comma-separated "lat lon" pairs with exactly one space between the
        // numbers. For example, "12.5 77.3,12.6 77.4" gives two points, and "" gives none. With a
        // double space, as in "12.5  77.3", the second element is "" and parseDouble throws.
        List<String> pointList = Arrays.asList(strPoints.split(","));
        // The length check stops the loop for an empty string, since splitting "" on commas still
        // yields one empty element.
        for (int i = 0; strPoints.length() > 0 && i < pointList.size(); i++)
        {
            List<String> latLon = Arrays.asList(pointList.get(i).split(" "));
            double lat = Double.parseDouble(latLon.get(0));
            double lon = Double.parseDouble(latLon.get(1));
            latLngs.add(new LatLng(lat, lon));
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapEvaluation);
        // Map setup finishes later in onMapReady, and the chart below is drawn right away without
        // depending on it.
        mapFragment.getMapAsync(this);
        openChart(elevationPoints);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        // On API 23 and above, the my-location layer is turned on only if fine location is already
        // granted, and no request is made here. Below 23, permissions are granted at install, so
        // it is enabled directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(ElevationChartActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                mMap.setMyLocationEnabled(true);
                // The built-in my-location button is hidden while the location dot stays on.
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        } else
        {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
        // An empty points string means latLngs is empty. Skipping here keeps drawLines and
        // drawArea from reading the first point of an empty list.
        if (strPoints.length() > 0)
        {
            String mapCurrentShape = prefManager.getMapCurrentShape();
            switch (mapCurrentShape)
            {
                case "Distance":
                    drawLines(latLngs);
                    // The stored measure type is a list index kept as a string. An empty string
                    // means none has been chosen, and the text then stays as the layout set it.
                    if (prefManager.getMeasureTypeDistance().length() > 0)
                    {
                        String resultDistance = Utils.getLineDistance(latLngs, Integer.parseInt(prefManager.getMeasureTypeDistance()));
                        // The result is split on "#" into a value and a unit, so a result shaped
                        // like "3.2#km" shows as "3.2 km".
                        List<String> splitResultDistance = Arrays.asList(resultDistance.split("#"));
                        distanceText.setText(splitResultDistance.get(0) + " " + splitResultDistance.get(1));
                    }
                    break;

                case "Area":
                    drawArea(latLngs);
                    if (prefManager.getMeasureTypeArea().length() > 0)
                    {
                        // Area follows the same parse-index-then-split pattern as distance.
                        String resultArea = Utils.measureArea(this, latLngs, Integer.parseInt(prefManager.getMeasureTypeArea()));
                        List<String> splitResult = Arrays.asList(resultArea.split("#"));
                        distanceText.setText(splitResult.get(0) + " " + splitResult.get(1));
                    }
                    break;
                default:
                    break;

            }
        }
    }

    private void onBackClicked(View view)
    {
        onBackPressed();
    }

    //== initUI ==
    public void initUI()
    {
        adLayout = findViewById(R.id.adlayout);
        // The banner ad is loaded into adLayout before the other views are wired.
        ShowAdmobAds.loadBannerAdmob(ElevationChartActivity.this, adLayout);
        ImageView back = findViewById(R.id.ic_back);
        TextView txtTitle = findViewById(R.id.txtTitle);
        back.setOnClickListener(view -> onBackClicked(view));
        animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        LinearLayout chart_container = findViewById(R.id.layoutEvalutionChart);
        distanceText = findViewById(R.id.txtChartDistance);
        measureTypeImage = findViewById(R.id.imgChartMesureType);
        // Both the distance text and the measure type image open the same dialog, so either one
        // can change the unit.
        distanceText.setOnClickListener(this);
        measureTypeImage.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // The superclass call finishes the activity, and the transition override is applied after
        // it.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //== If Back Button ==
        if (id == android.R.id.home)
        {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
        }

        return super.onOptionsItemSelected(item);
    }

    public void openChart(ArrayList<Integer> points)
    {
        try
        {
            XYSeries series = new XYSeries("");
            // Each elevation becomes a point whose x is its index, so [100, 120, 90] gives
            // (0,100), (1,120) and (2,90).
            for (int i = 0; i < points.size(); i++)
            {
                series.add(i, points.get(i));
            }
            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            dataset.addSeries(series);
            XYSeriesRenderer xyRen = new XYSeriesRenderer();
            xyRen.setColor(Color.WHITE);
            xyRen.setGradientEnabled(true);
            xyRen.setPointStyle(PointStyle.CIRCLE);
            xyRen.setFillPoints(true);
            xyRen.setLineWidth(3);
            xyRen.setDisplayChartValues(true);
            xyRen.setChartValuesTextSize(getResources().getDimension(R.dimen.text_size_14));
            XYMultipleSeriesRenderer rend = new XYMultipleSeriesRenderer();
            // Numeric x labels are turned off so that only the text labels added below appear.
            rend.setXLabels(0);
            rend.setLabelsTextSize(getResources().getDimension(R.dimen.text_size_12));
            rend.setZoomButtonsVisible(false);
            rend.setXAxisColor(getResources().getColor(R.color.white_color));
            rend.setYAxisColor(getResources().getColor(R.color.white_color));
            for (int i = 0; i < points.size(); i++)
            {
                // Labels run M0, M1, M2 and on, matching the index used as x above.
                rend.addXTextLabel(i, "M" + i);
            }
            rend.addSeriesRenderer(xyRen);
            rend.setApplyBackgroundColor(true);
            // Color lookup failures are caught here on their own, so the chart still appears with
            // default background colors.
            try
            {
                rend.setBackgroundColor(getResources().getColor(R.color.segmentSelected));
                rend.setMarginsColor(getResources().getColor(R.color.segmentSelected));
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            LinearLayout layout = findViewById(R.id.layoutEvalutionChart);
            // Clearing the container first means a repeated call replaces the chart instead of
            // adding a second one.
            layout.removeAllViews();
            GraphicalView chartView = ChartFactory.getLineChartView(getBaseContext(), dataset, rend);
            layout.addView(chartView);

        } catch (Exception e)
        {
            // Any failure while building the chart is only printed, and the container is then left
            // without a chart.
            e.printStackTrace();
        }
    }

    public void drawLines(ArrayList<LatLng> latLngs)
    {
        // Each point gets a marker whose tag is its own position.
        for (int i = 0; i < latLngs.size(); i++)
        {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLngs.get(i));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
            Marker objMarker = mMap.addMarker(markerOptions);
            objMarker.setTag(latLngs.get(i));
        }

        // The line follows the point order and does not join the last point back to the first.
        PolylineOptions objPolylineOptions = new PolylineOptions().addAll(latLngs);

        Polyline objPolyLine = mMap.addPolyline(objPolylineOptions);
        objPolyLine.setColor(getResources().getColor(R.color.line_color));
        objPolyLine.setWidth(5);

        // The camera centers on the first point at zoom level 10. The list must hold at least one
        // point, which onMapReady ensures through its strPoints check.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latLngs.get(0).latitude, latLngs.get(0).longitude)).zoom(10).build();
        CameraUpdate objCameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.animateCamera(objCameraUpdate);

    }

    public void drawArea(ArrayList<LatLng> latLngs)
    {

        for (int i = 0; i < latLngs.size(); i++)
        {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLngs.get(i));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
            Marker objMarker = mMap.addMarker(markerOptions);
            objMarker.setTag(latLngs.get(i));
        }

        // Map polygons close themselves, so the last point joins the first without being repeated
        // in the list.
        PolygonOptions objPolygonOptions = new PolygonOptions().addAll(latLngs).fillColor(getResources().getColor(R.color.area_color)).strokeColor(getResources().getColor(R.color.black_color)).strokeWidth(5f);

        mMap.addPolygon(objPolygonOptions);

        // This is the same first-point camera move as in drawLines and needs a non-empty list too.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latLngs.get(0).latitude, latLngs.get(0).longitude)).zoom(10).build();
        CameraUpdate objCameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.animateCamera(objCameraUpdate);

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.imgChartMesureType:
                measureTypeImage.startAnimation(animation);
                dialogMeasureType();
                break;

            case R.id.txtChartDistance:
                dialogMeasureType();
                break;
        }
    }

    public void dialogMeasureType()
    {
        Dialog d = new Dialog(ElevationChartActivity.this);
        Window window = d.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This resource background replaces the transparent color set on the line above.
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        // The no-title feature is requested before setContentView, since window features cannot be
        // requested after content is added.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_mesure_type);
        ListView typeListView = d.findViewById(R.id.listview_dialog_mesuretyp);
        String mapCurrentShape = prefManager.getMapCurrentShape();
        // A shape other than "Distance" or "Area" leaves the list without an adapter, so the
        // dialog shows empty.
        switch (mapCurrentShape)
        {
            case "Distance":
                typeListView.setAdapter(new DialogMeasureTypeAdapter(ElevationChartActivity.this, getResources().getStringArray(R.array.array_mesureType_distance)));
                break;
            case "Area":
                typeListView.setAdapter(new DialogMeasureTypeAdapter(ElevationChartActivity.this, getResources().getStringArray(R.array.array_mesureType_area)));
                break;
        }
        d.show();
        // The listener is attached after show, and the dialog is passed along so the selection
        // handler can dismiss it.
        typeListView.setOnItemClickListener(
                (AdapterView<?> parent, View view, int position, long id) -> onMeasureTypeSelected(d, parent, view, position, id));
    }

    /**
     * The tapped row position is saved as the measure type, so the order of the string arrays
     * defines the stored values. The shown text is recomputed right away when there are points,
     * and the dialog closes last.
     */
    private void onMeasureTypeSelected(Dialog dialog, AdapterView<?> parent, View view, int position, long id)
    {
        ((ImageView) view.findViewById(R.id.imgDialog_mesureType)).setImageResource(R.mipmap.ic_checkbox_checked);
        String mapCurrentShape = prefManager.getMapCurrentShape();
        switch (mapCurrentShape)
        {
            case "Distance":
                prefManager.setMeasureTypeDistance(String.valueOf(position));
                // The latLngs check skips measuring when no points were passed in.
                if (prefManager.getMeasureTypeDistance().length() > 0 && latLngs.size() > 0)
                {
                    String resultDistance = Utils.getLineDistance(latLngs, Integer.parseInt(prefManager.getMeasureTypeDistance()));
                    List<String> splitResultDistance = Arrays.asList(resultDistance.split("#"));
                    distanceText.setText(splitResultDistance.get(0) + " " + splitResultDistance.get(1));
                }
                break;
            case "Area":
                prefManager.setMeasureTypeArea(String.valueOf(position));
                // The stored area type is a row index, and a path with no points leaves the text
                // unchanged.
                if (prefManager.getMeasureTypeArea().length() > 0 && latLngs.size() > 0)
                {
                    String resultArea = Utils.measureArea(this, latLngs, Integer.parseInt(prefManager.getMeasureTypeArea()));
                    List<String> splitResult = Arrays.asList(resultArea.split("#"));
                    distanceText.setText(splitResult.get(0) + " " + splitResult.get(1));
                }
                break;
        }
        // The dialog closes after the text is updated, whichever shape is current.
        dialog.dismiss();
    }
}
