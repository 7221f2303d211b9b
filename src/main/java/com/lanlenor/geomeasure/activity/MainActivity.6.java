package com.lanlenor.geomeasure.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.lanlenor.geomeasure.Model.AreaModel;
import com.lanlenor.geomeasure.Model.LineModel;
import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.utilities.CompleteTaskListner;
import com.lanlenor.geomeasure.utilities.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.google.maps.android.SphericalUtil;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements
        GoogleMap.OnMapClickListener,
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, CompleteTaskListner, ServiceCallbacks {
    public static final double latitude = 0.0;
    public static final double longitude = 0.0;

    /**
     * Static, so the selected shape mode outlives this activity instance and is shared by all
     * instances.
     */
    private static int mapShape = 0;

    /**
     * Shared static list, read by setDistance when mapShape is 4.
     */
    public static ArrayList<LatLng> listRoute = new ArrayList<>();
    private PrefManager prefrence = new PrefManager(this);

    private final ArrayList<LatLng> listArea = new ArrayList<>();
    private ArrayList<LatLng> listLine = new ArrayList<>();
    private final ArrayList<LineModel> lineMarkerList;
    private final ArrayList<AreaModel> areaMarkerListArea;

    /**
     * Stores the chosen unit index pos, then redraws the total and every side label in that unit.
     * mapShape picks the source: 1 and 3 read the marker objects of areas and lines, 5 uses
     * listArea, 6 uses listLine and 4 uses the shared static listRoute. Any other value changes
     * nothing.
     */
    private void setDistance(int pos) {
        if (mapShape == 1) {
            // The unit is kept as a string and parsed back, so later calls such as updateArea
            // measure in the same unit.
            prefrence.setMeasureTypeArea(String.valueOf(pos));
            ArrayList<LatLng> listArealine = new ArrayList<LatLng>();
            for (int markerCount = 0; markerCount < areaMarkerListArea.size(); markerCount++) {
                for (int i = 0; i < areaMarkerListArea.get(markerCount).markerList.size(); i++) {
                    listArealine.add(areaMarkerListArea.get(markerCount).markerList.get(i).getPosition());
                }
            }
            if (prefrence.getMeasureTypeArea().length() > 0)
                setCalculation(Utils.measureArea(this, listArealine, Integer.parseInt(prefrence.getMeasureTypeArea())));
            for (int markerCount = 0; markerCount < areaMarkerListArea.size(); markerCount++) {

                for (int marker = 0; marker < areaMarkerListArea.get(markerCount).distMarkerList.size(); marker++) {
                    if (areaMarkerListArea.get(markerCount).distMarkerList.size() - 1 == marker) {
                        // The last side closes the polygon back to the first marker
                        ArrayList<LatLng> listMarker = new ArrayList<LatLng>();
                        LatLng m1 = areaMarkerListArea.get(markerCount).markerList.get(marker).getPosition();
                        listMarker.add(m1);
                        LatLng m2 = areaMarkerListArea.get(markerCount).markerList.get(0).getPosition();
                        listMarker.add(m2);
                        String dis = Utils.getAreaLineDistance(listMarker, Integer.parseInt(prefrence.getMeasureTypeArea()));
                        areaMarkerListArea.get(markerCount).distMarkerList.get(marker).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(dis)));
                    } else {
                        ArrayList<LatLng> listMarker = new ArrayList<LatLng>();
                        LatLng m1 = areaMarkerListArea.get(markerCount).markerList.get(marker).getPosition();
                        listMarker.add(m1);
                        // The next vertex is added only when there are more markers than labels.
                        // Otherwise a single point is passed to getAreaLineDistance.
                        if (areaMarkerListArea.get(markerCount).markerList.size() > areaMarkerListArea.get(markerCount).distMarkerList.size()) {
                            LatLng m2 = areaMarkerListArea.get(markerCount).markerList.get(marker + 1).getPosition();
                            listMarker.add(m2);
                        }
                        String dis = Utils.getAreaLineDistance(listMarker, Integer.parseInt(prefrence.getMeasureTypeArea()));
                        areaMarkerListArea.get(markerCount).distMarkerList.get(marker).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(dis)));
                    }

                }
            }

        } else if (mapShape == 5) {
            prefrence.setMeasureTypeArea(String.valueOf(pos));

            if (prefrence.getMeasureTypeArea().length() > 0)
                setCalculation(Utils.measureArea(this, listArea, Integer.parseInt(prefrence.getMeasureTypeArea())));


        } else if (mapShape == 6) {
            prefrence.setMeasureTypeDistance(String.valueOf(pos));

            if (prefrence.getMeasureTypeDistance().length() > 0)
                setCalculation(Utils.getLineDistance(listLine, Integer.parseInt(prefrence.getMeasureTypeDistance())));
        } else if (mapShape == 3) {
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
                    // This local listRoute hides the static field of the same name, which stays
                    // untouched here. Label i measures marker i to marker i+1, so each line needs
                    // one more marker than it has labels.
                    ArrayList<LatLng> listRoute = new ArrayList<LatLng>();
                    LatLng m1 = lineMarkerList.get(markerCount).markerList.get(i).getPosition();
                    listRoute.add(m1);
                    LatLng m2 = lineMarkerList.get(markerCount).markerList.get(i + 1).getPosition();
                    listRoute.add(m2);
                    String dis = Utils.getLineDistance(listRoute, Integer.parseInt(prefrence.getMeasureTypeDistance()));
                    lineMarkerList.get(markerCount).distMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(textAsBitmap(dis)));
                }
            }
        } else if (mapShape == 4) {
            prefrence.setMeasureTypeDistance(String.valueOf(pos));

            if (prefrence.getMeasureTypeDistance().length() > 0)
                setCalculation(Utils.getLineDistance(listRoute, Integer.parseInt(prefrence.getMeasureTypeDistance())));
        }

    }

    private void successdialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the Okay text closes the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.saved_measure_dialog_layout);

        TextView mTextvew = (TextView) dialog.findViewById(R.id.txt_saved_msg);
        mTextvew.setText(getResources().getString(R.string.file_saved));

        TextView mTxtOk = (TextView) dialog.findViewById(R.id.txt_okay);
        mTxtOk.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Dismisses the dialog first, then asks the system to exempt package appId from battery
     * optimisation. The action needs a "package:" data URI, and a failure to start it, such as no
     * activity handling it, is only logged.
     */
    private void requestBatteryOptimizationExemption(Dialog dialog,String appId,View viewId){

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
     * Renders text as white 18 px type on a black box for use as a marker icon, with '#' shown as
     * a space. The box is 25 px wider than the text on each side and 30 px taller.
     */
    public static Bitmap textAsBitmap(String text) {
        if(text.contains("#"))
            text = text.replace("#", " ");

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(18);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        // Adding 2.5 and truncating rounds up with a little slack. A text width of 40.3 gives 42,
        // so the bitmap is 92 px wide.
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
        // Drawing at baseline + 15 leaves 15 px above the text and the other 15 of the extra 30
        // below it.
        canvas.drawText(text, padding, baseline + 15, paint);
        return image;
    }

    /**
     * Removes vertex selMarker from area areaMarker and fixes its side labels first, since they
     * are found by marker index. Label i marks the side from marker i to marker i+1, and the last
     * label closes the ring back to marker 0. With 4 markers there are labels 0..3, and label 3
     * spans marker 3 to marker 0.
     */
    private void updateArea(int areaMarker, int selMarker) {

        if (areaMarkerListArea.get(areaMarker).getDistMarkerList().size() > 0) {


            if (selMarker == 0) {
                // With three markers the remaining two form a single side. Both the closing label
                // and label 0 go, leaving one label for marker 1 to marker 2.
                if (areaMarkerListArea.get(areaMarker).getMarkerList().size() == 3) {
                    // Marker.remove() takes the label off the map, and the list entry is removed
                    // separately so the map and the list stay in step.
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1);


                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(selMarker);

                } else if (areaMarkerListArea.get(areaMarker).getMarkerList().size() == 2) {
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1);

                } else {
                    // First vertex of a ring with more than three: the closing label moves to the
                    // new closing side, from the last marker to marker 1, which becomes first once
                    // index 0 is gone. Label 0 is then dropped.
                    ArrayList<LatLng> listRoute = new ArrayList<LatLng>();
                    Double la1 = areaMarkerListArea.get(areaMarker).getMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).getPosition().latitude;
                    Double lo1 = areaMarkerListArea.get(areaMarker).getMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).getPosition().longitude;
                    listRoute.add(new LatLng(la1, lo1));
                    Double la2 = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker + 1).getPosition().latitude;
                    Double lo2 = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker + 1).getPosition().longitude;
                    listRoute.add(new LatLng(la2, lo2));

                    // The label sits at the plain average of the two coordinates, not the geodesic
                    // midpoint. For short sides the two are close.
                    LatLng midPoint = new LatLng((la1 + la2) / 2, (lo1 + lo2) / 2);
                    String dis = Utils.getAreaLineDistance(listRoute, Integer.parseInt(prefrence.getMeasureTypeArea()));


                    float bearing = (float) SphericalUtil.computeHeading(listRoute.get(0), listRoute.get(1));

                    // computeHeading gives degrees from north in [-180, 180). Shifting by 90
                    // toward zero turns the label text to run along the side and keeps the
                    // rotation in [-90, 90], so the text is never upside down. A heading of 30
                    // gives -60, and a heading of -120 gives -30.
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
                // With three markers, removing index selMarker drops the closing label. The last
                // label is then the one at index 1, whose side loses its end vertex, so label 0 is
                // left alone for marker 0 to marker 1.
                if (areaMarkerListArea.get(areaMarker).getMarkerList().size() == 3) {
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(selMarker).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(selMarker);

                    areaMarkerListArea.get(areaMarker).getDistMarkerList().get(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1).remove();
                    areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1);

                } else if (areaMarkerListArea.get(areaMarker).markerList.size() == 2) {
                    // Two markers leave a single point, which has no sides, so every label is
                    // removed. The loop walks backwards so the indices stay valid while entries
                    // are removed.
                    for (int i = areaMarkerListArea.get(areaMarker).getDistMarkerList().size() - 1; i >= 0; i--) {
                        areaMarkerListArea.get(areaMarker).getDistMarkerList().get(i).remove();
                        areaMarkerListArea.get(areaMarker).getDistMarkerList().remove(i);

                    }
                } else {
                    // Last vertex: label selMarker - 1 is reused for the new closing side, from
                    // marker selMarker - 1 back to marker 0. The old closing label at selMarker is
                    // dropped.
                    ArrayList<LatLng> listRoute = new ArrayList<LatLng>();
                    Double la1 = areaMarkerListArea.get(areaMarker).getMarkerList().get(0).getPosition().latitude;
                    Double lo1 = areaMarkerListArea.get(areaMarker).getMarkerList().get(0).getPosition().longitude;
                    listRoute.add(new LatLng(la1, lo1));
                    Double la2 = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker - 1).getPosition().latitude;
                    Double lo2 = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker - 1).getPosition().longitude;
                    listRoute.add(new LatLng(la2, lo2));

                    LatLng midPoint = new LatLng((la1 + la2) / 2, (lo1 + lo2) / 2);
                    String dis = Utils.getAreaLineDistance(listRoute, Integer.parseInt(prefrence.getMeasureTypeArea()));


                    float bearing = (float) SphericalUtil.computeHeading(listRoute.get(0), listRoute.get(1));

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
                // An inner vertex merges its two sides. Label selMarker - 1 now spans marker
                // selMarker - 1 to marker selMarker + 1, and label selMarker goes away.
                ArrayList<LatLng> listRoute = new ArrayList<LatLng>();
                Double la1 = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker - 1).getPosition().latitude;
                Double lo1 = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker - 1).getPosition().longitude;
                listRoute.add(new LatLng(la1, lo1));
                Double la2 = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker + 1).getPosition().latitude;
                Double lo2 = areaMarkerListArea.get(areaMarker).getMarkerList().get(selMarker + 1).getPosition().longitude;
                listRoute.add(new LatLng(la2, lo2));

                LatLng midPoint = new LatLng((la1 + la2) / 2, (lo1 + lo2) / 2);
                String dis = Utils.getAreaLineDistance(listRoute, Integer.parseInt(prefrence.getMeasureTypeArea()));


                float bearing = (float) SphericalUtil.computeHeading(listRoute.get(0), listRoute.get(1));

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
        // The vertex leaves the list only after the labels are fixed, because the branches above
        // read positions at selMarker - 1 and selMarker + 1 by their current index.
        areaMarkerListArea.get(areaMarker).markerList.remove(selMarker);


        ArrayList<LatLng> polygLatLngs = new ArrayList<>();
        // Points of every area are gathered into one list, and each area's polyline gets that same
        // list. The outline and the area figure therefore cover all areas together.
        for (int pointCount = 0; pointCount < areaMarkerListArea.size(); pointCount++) {
            for (int marker = 0; marker < areaMarkerListArea.get(pointCount).getMarkerList().size(); marker++) {
                polygLatLngs.add(new LatLng(areaMarkerListArea.get(pointCount).getMarkerList().get(marker).getPosition().latitude, areaMarkerListArea.get(pointCount).getMarkerList().get(marker).getPosition().longitude));
            }

        }
        for (int poly = 0; poly < areaMarkerListArea.size(); poly++) {
            // Only the edited area's marker count decides. Below two markers every polyline is
            // removed and its label list emptied.
            if (areaMarkerListArea.get(areaMarker).markerList.size() >= 2) {
                areaMarkerListArea.get(poly).getPolyline().setPoints(polygLatLngs);
            } else {
                areaMarkerListArea.get(poly).getPolyline().remove();
                areaMarkerListArea.get(poly).getDistMarkerList().clear();
            }
        }


        // The area figure is recomputed over the merged points in the stored area unit.
        setCalculation(Utils.measureArea(this, polygLatLngs, Integer.parseInt(prefrence.getMeasureTypeArea())));
    }

    /**
     * Removes vertex selMarker from line lineMarker. Label i marks the segment from marker i to
     * marker i+1. An open line has no closing label, so 4 markers carry labels 0..2.
     */
    private void updateLine(int lineMarker, int selMarker) {
        if (lineMarkerList.get(lineMarker).getDistMarkerList().size() > 0) {
            // An end vertex takes only its one adjacent segment with it: label 0 for the first
            // vertex, label selMarker - 1 for the last.
            if (selMarker == 0) {
                lineMarkerList.get(lineMarker).getDistMarkerList().get(selMarker).remove();
                lineMarkerList.get(lineMarker).getDistMarkerList().remove(selMarker);
            } else if (selMarker == lineMarkerList.get(lineMarker).markerList.size() - 1) {
                lineMarkerList.get(lineMarker).getDistMarkerList().get(selMarker - 1).remove();
                lineMarkerList.get(lineMarker).getDistMarkerList().remove(selMarker - 1);
            } else {
                // An inner vertex merges two segments into one. Label selMarker - 1 is reused for
                // the span from selMarker - 1 to selMarker + 1, and label selMarker is dropped.
                ArrayList<LatLng> listRoute = new ArrayList<LatLng>();
                Double la1 = lineMarkerList.get(lineMarker).getMarkerList().get(selMarker - 1).getPosition().latitude;
                Double lo1 = lineMarkerList.get(lineMarker).getMarkerList().get(selMarker - 1).getPosition().longitude;
                listRoute.add(new LatLng(la1, lo1));
                Double la2 = lineMarkerList.get(lineMarker).getMarkerList().get(selMarker + 1).getPosition().latitude;
                Double lo2 = lineMarkerList.get(lineMarker).getMarkerList().get(selMarker + 1).getPosition().longitude;
                listRoute.add(new LatLng(la2, lo2));

                LatLng midPoint = new LatLng((la1 + la2) / 2, (lo1 + lo2) / 2);
                String dis = Utils.getLineDistance(listRoute, Integer.parseInt(prefrence.getMeasureTypeDistance()));


                float bearing = (float) SphericalUtil.computeHeading(listRoute.get(0), listRoute.get(1));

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
        // Removed last so the label step above can still read neighbours by their old indices.
        lineMarkerList.get(lineMarker).markerList.remove(selMarker);

        ArrayList<LatLng> polygLatLngs = new ArrayList<>();
        for (int pointCount = 0; pointCount < lineMarkerList.size(); pointCount++) {
            for (int marker = 0; marker < lineMarkerList.get(pointCount).getMarkerList().size(); marker++) {
                polygLatLngs.add(new LatLng(lineMarkerList.get(pointCount).getMarkerList().get(marker).getPosition().latitude, lineMarkerList.get(pointCount).getMarkerList().get(marker).getPosition().longitude));
            }

        }

        // With fewer than two points the polylines keep their previous points.
        if (polygLatLngs.size() >= 2) {
            for (int poly = 0; poly < lineMarkerList.size(); poly++) {
                lineMarkerList.get(poly).getPolyline().setPoints(polygLatLngs);
            }

        }


        setCalculation(Utils.getLineDistance(polygLatLngs, Integer.parseInt(prefrence.getMeasureTypeDistance())));
    }



}
