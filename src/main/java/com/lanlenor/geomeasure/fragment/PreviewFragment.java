/*
 * Draws a measured shape on a Google map and shows its area or length. onCreateView reads points
 * and a mode flag from the activity's intent. Mode "2" means the points are a KML document:
 * readXML pulls out the coordinate text, the text is split into lon,lat tuples, and the mode is
 * reset to "1" or "0" depending on whether the KML holds a LineString or a Polygon. Other modes
 * carry "lat lon" pairs separated by commas. When the map is ready, the polygon or polyline is
 * drawn and measured with the unit index saved in PrefManager. The result goes through
 * setCalculation into two text views. Tapping the value opens a unit picker that recalculates, the
 * copy button puts the value on the clipboard, and the MapView lifecycle is forwarded from the
 * fragment's lifecycle.
 */
package com.lanlenor.geomeasure.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.adapter.DialogMeasureTypeAdapter;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.utilities.Utils;
import com.lanlenor.geomeasure.utilities.XMLParser;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PreviewFragment extends Fragment {

    private Context context;
    private View rootView;
    private RelativeLayout layoutDistance, layoutCopy;
    private TextView txtDistance, txtDistanceType;
    private GoogleMap googleMap;
    private MapView mMapView;
    /**
     * Filled once in onCreateView, then read both when the map is first drawn and whenever the
     * unit dialog recalculates.
     */
    private ArrayList<LatLng> listArea = new ArrayList<>();
    /**
     * After parsing, isDistance is "0" or "1". A KML with neither a LineString nor a Polygon tag
     * keeps "2", so no switch case below matches and nothing is drawn or listed.
     */
    private String points, isDistance;
    /**
     * Keeps the chosen unit for each shape as a list position stored in a string. An empty string
     * means no unit has been chosen yet.
     */
    private PrefManager prefrence;
    private Animation animAlpha;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        prefrence = new PrefManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preview, container, false);

        // References must be bound first, because the event lambdas and the later calculations use
        // these fields.
        bindWidgetReference();
        bindWidgetEvents();

        Bundle bundle = getActivity().getIntent().getExtras();
        points = bundle.getString("PREVIEWPOINTS");
        isDistance = bundle.getString("PREVIEWISDISTANCE");

        try {
            if (isDistance.equals("2")) {
                try {
                    listArea.clear();
                    ArrayList<String> listCoordinates = new ArrayList<>();
                    listCoordinates = readXML(points);
                    // With no coordinates found, listArea stays empty and the map later shows no
                    // shape.
                    if (listCoordinates.size() > 0) {
                        for (int i = 0; i < listCoordinates.size(); i++) {
                            // Tuples are separated by whitespace, or follow an altitude of 0 with
                            // nothing between them (ReadKmlActivity joins the file's lines). Any
                            // altitude is ignored; a piece that is not "lon,lat" is caught below
                            // as an improper file.
                            List<String> coorArr = Arrays.asList(listCoordinates.get(i).split("\\s+|(?<=,0)(?=[-\\d])"));
                            for (int j = 0; j < coorArr.size(); j++) {
                                List<String> pointsArr = Arrays.asList(coorArr.get(j).split(","));
                                // KML tuples are lon,lat[,alt], so "77.6,12.5,0" yields latitude
                                // 12.5 and longitude 77.6.
                                double latitude = Double.parseDouble(pointsArr.get(1));
                                double longitude = Double.parseDouble(pointsArr.get(0));
                                listArea.add(new LatLng(latitude, longitude));
                            }
                        }
                        // The tag check runs on the raw KML string, so a file containing both tags
                        // is treated as a line.
                        if (points.contains("<LineString>")) {
                            isDistance = "1";
                        } else if (points.contains("<Polygon>")) {
                            isDistance = "0";
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Not Proper KML File", Toast.LENGTH_LONG).show();
                }
            } else {
                // This is the app's own format, e.g. "12.5 77.6,12.6 77.7": pairs are split on
                // commas, and latitude comes before longitude within a pair.
                List<String> coorArr = Arrays.asList(points.split(","));
                for (int i = 0; i < coorArr.size(); i++) {
                    List<String> pointsArr = Arrays.asList(coorArr.get(i).split(" "));
                    double latitude = Double.parseDouble(pointsArr.get(0));
                    double longitude = Double.parseDouble(pointsArr.get(1));
                    listArea.add(new LatLng(latitude, longitude));
                }
            }
            // mMapView is only assigned if parsing above did not throw NumberFormatException. When
            // it stays null, getMapAsync throws, that exception is swallowed below, and the
            // lifecycle methods skip the map through their null checks.
            mMapView = rootView.findViewById(R.id.mapView);
            mMapView.onCreate(savedInstanceState);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    googleMap = mMap;
                    // The runtime permission check applies only from Android 6.0. On older
                    // versions the my-location layer stays off.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            if (ContextCompat.checkSelfPermission((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                googleMap.setMyLocationEnabled(true);
                                // The blue location dot is shown, but the built-in recenter button
                                // is hidden.
                                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (listArea.size() > 0) {

                        // The value is only computed when a unit was saved earlier. Otherwise the
                        // text views stay blank until the user picks a unit in the dialog.
                        switch (isDistance) {
                            case "0":
                                prefrence.setMapCurrentShape("Area");
                                drawArea(listArea);
                                if (prefrence.getMeasureTypeArea().length() > 0) {
                                    String areaVal = Utils.measureArea(context, listArea, Integer.parseInt(prefrence.getMeasureTypeArea()));
                                    setCalculation(areaVal, "Area");
                                }
                                break;
                            case "1":
                                prefrence.setMapCurrentShape("Distance");
                                drawLines(listArea);
                                if (prefrence.getMeasureTypeDistance().length() > 0) {
                                    String distanceVal = Utils.getLineDistance(listArea, Integer.parseInt(prefrence.getMeasureTypeDistance()));
                                    setCalculation(distanceVal, "Distance");
                                }
                                break;
                        }
                    }

                }
            });
        } catch (Exception e) {

        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover the case where mMapView was never found in onCreateView.
        if (mMapView != null) mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) mMapView.onLowMemory();
    }

    private void bindWidgetEvents() {
        // The number and the layout around it open the same unit dialog.
        txtDistance.setOnClickListener(view -> onDistanceTextClick(view));
        layoutDistance.setOnClickListener(view -> onDistanceLayoutClick(view));
        layoutCopy.setOnClickListener(view -> onCopyLayoutClick(view));
    }


    private void bindWidgetReference() {
        txtDistance = rootView.findViewById(R.id.txtDistance);
        txtDistanceType = rootView.findViewById(R.id.txtDistanceType);
        layoutDistance = rootView.findViewById(R.id.layoutDistance);
        layoutCopy = rootView.findViewById(R.id.layoutCopy);
        animAlpha = AnimationUtils.loadAnimation(context, R.anim.alpha);
    }

    private void copyContent() {
        // When no value is shown, nothing is copied and no toast appears.
        if (!txtDistance.getText().toString().isEmpty()) {
            // Joins the value and its label, e.g. "1.25" and "Area Acres" become "1.25 Area
            // Acres".
            String message = txtDistance.getText().toString() + " " + txtDistanceType.getText().toString();
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", message);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), "Data copied successfully", Toast.LENGTH_SHORT).show();
        }
    }


    private void onDistanceTextClick(View view) {
        txtDistance.startAnimation(animAlpha);
        dialogMeasureType();
    }


    private void onDistanceLayoutClick(View view) {
        layoutDistance.startAnimation(animAlpha);
        dialogMeasureType();
    }


    private void onCopyLayoutClick(View view) {
        layoutCopy.startAnimation(animAlpha);
        copyContent();
    }

    /**
     * Fits the camera to every point of the shape with 150 px of padding.
     * LatLngBounds.Builder.build throws on an empty builder, and moveCamera with bounds can throw
     * before the map is laid out; both cases are caught and printed.
     */
    private void zoomRoute(ArrayList<LatLng> lstLatLngRoute) {
        try {
            if (googleMap != null || lstLatLngRoute != null || lstLatLngRoute.size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < lstLatLngRoute.size(); i++) {
                    builder.include(lstLatLngRoute.get(i));
                }
                try {
                    LatLngBounds bounds = builder.build();
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150 /* zoom padding */));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the units for the current shape in a dialog. The tapped row's position is saved as
     * that shape's unit index, after which the value is recomputed from listArea, shown, and the
     * dialog dismissed.
     */
    public void dialogMeasureType() {
        final Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setBackgroundDrawableResource(R.drawable.btn_rounded_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mesure_type);

        ListView lstView = dialog.findViewById(R.id.listview_dialog_mesuretyp);
        // In mode "2" no adapter is set, so the dialog opens empty.
        switch (isDistance) {
            case "0":
                lstView.setAdapter(new DialogMeasureTypeAdapter(context, context.getResources().getStringArray(R.array.array_mesureType_area)));
                break;
            case "1":
                lstView.setAdapter(new DialogMeasureTypeAdapter(context, context.getResources().getStringArray(R.array.array_mesureType_distance)));
                break;
        }
        dialog.show();

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ImageView imgCheckbox = view.findViewById(R.id.imgDialog_mesureType);
                imgCheckbox.setImageResource(R.mipmap.ic_checkbox_checked);
                if (isDistance.equalsIgnoreCase("0")) {
                    // The row position is stored as text, e.g. the third row is saved as "2", and
                    // read back with Integer.parseInt.
                    prefrence.setMeasureTypeArea(String.valueOf(i));
                    if (prefrence.getMeasureTypeArea().length() > 0) {
                        String areaVal = Utils.measureArea(context, listArea, Integer.parseInt(prefrence.getMeasureTypeArea()));
                        setCalculation(areaVal, "Area");
                    }
                } else if (isDistance.equalsIgnoreCase("1")) {
                    prefrence.setMeasureTypeDistance(String.valueOf(i));
                    if (prefrence.getMeasureTypeDistance().length() > 0) {
                        String distanceVal = Utils.getLineDistance(listArea, Integer.parseInt(prefrence.getMeasureTypeDistance()));
                        setCalculation(distanceVal, "Distance");
                    }
                }
                dialog.dismiss();
            }
        });
    }


    //To draw Area
    public void drawArea(ArrayList<LatLng> points) {

        MarkerOptions options = new MarkerOptions();
        for (int i = 0; i < points.size(); i++) {
            options.position(points.get(i));
            options.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_marker));
        }

        // The Maps polygon closes itself, so the last point does not need to repeat the first.
        PolygonOptions area = new PolygonOptions()
                .addAll(points)
                .fillColor(getActivity().getResources().getColor(R.color.area_color))
                .strokeColor(getResources().getColor(R.color.black_color))
                .strokeWidth(5);

        googleMap.addPolygon(area);
        try {
            // This first fit uses only the first and last points. zoomRoute then refits to all
            // points, and its camera move is the one that stays.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            builder.include(points.get(0));
            builder.include(points.get(points.size() - 1));

            LatLngBounds bounds = builder.build();
            int padding = 48; // offset from edges of the map in pixels
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

            googleMap.moveCamera(cu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        zoomRoute(points);
    }

    //To Draw Distance
    public void drawLines(ArrayList<LatLng> points) {
        try {


            MarkerOptions options = new MarkerOptions();
            for (int i = 0; i < points.size(); i++) {
                options.position(points.get(i));
                options.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_marker));
            }

            PolylineOptions lineOpt = new PolylineOptions().addAll(points);
            // Colour and width are set on the Polyline returned by addPolyline, after it is
            // already on the map.
            Polyline polyline = googleMap.addPolyline(lineOpt);
            polyline.setColor(getActivity().getResources().getColor(R.color.line_color));
            polyline.setWidth(5);
            try {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                builder.include(points.get(0));
                builder.include(points.get(points.size() - 1));

                LatLngBounds bounds = builder.build();
                int padding = 48; // offset from edges of the map in pixels
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                googleMap.moveCamera(cu);
            } catch (Exception e) {
                e.printStackTrace();
            }
            zoomRoute(points);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses kmlStr with XMLParser and collects one entry per Document element: the value the
     * parser returns for that element's "coordinates" tag. A document with no Document element
     * gives an empty list.
     */
    public ArrayList<String> readXML(String kmlStr) {
        ArrayList<String> kmlFileSaved = new ArrayList<>();

        //Assign the XMLParser object to parser
        XMLParser parser = new XMLParser();

        //Parse the xml string into a document object
        Document doc = parser.getDomElement(kmlStr);

        // Get tag names as NodeList from Document object
        NodeList documents = doc.getElementsByTagName("Document");

        String coorinatePoints = "";


        for (int i = 0; i < documents.getLength(); i++) {
            Element document = (Element) documents.item(i);
            coorinatePoints = parser.getValue(document, "coordinates");
            kmlFileSaved.add(coorinatePoints);

        }

        return kmlFileSaved;

    }

    /**
     * Expects "value#label" text. For example, "1.25#Acres" shows "1.25" and "Area Acres". Without
     * a '#', the whole string is shown as the value, get(1) throws, and the label keeps its old
     * text.
     */
    public void setCalculation(String calculation, String mType) {

        try {

            List<String> mesureArray = Arrays.asList(calculation.split("#"));

            txtDistance.setText(mesureArray.get(0));
            if (mType.equals("Area")) {
                txtDistanceType.setText("Area " + mesureArray.get(1));
            } else {
                txtDistanceType.setText("Distance " + mesureArray.get(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
