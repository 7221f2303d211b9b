package com.lanlenor.geomeasure.activity;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.lanlenor.geomeasure.Model.AreaModel;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import com.lanlenor.geomeasure.utilities.CompleteTaskListner;
import com.lanlenor.geomeasure.utilities.SessionManager;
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
import java.util.List;

/**
 * Map screen for area measurement. It receives map clicks, marker drags, location updates and
 * service callbacks through the interfaces it implements.
 */
public class MainActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, CompleteTaskListner, ServiceCallbacks
{

    private PrefManager prefrence = new PrefManager(this);
    SessionManager sessionManager;

    /**
     * dragArea declares locals with these names, and inside it they shadow these constants.
     */
    public static final double latitude = 0;
    public static final double longitude = 0;

    /**
     * There is one entry per measured area. Each holds its vertex markers, the polyline through
     * them, and the distance label markers indexed by edge.
     */
    private final ArrayList<AreaModel> areaMarkerListArea;

    private int areaMarkerIndex;
    private int areaListIndex;

    /**
     * Called when a vertex marker of the current area is dragged. It stores the marker, redraws
     * that area's polyline, moves and relabels the distance labels of the adjacent edges, then
     * recomputes the total.
     */
    private void dragArea(Marker marker)
    {


        if(areaMarkerListArea.size() > 0)
        {
            // areaListIndex and areaMarkerIndex must already point at the dragged vertex. Only
            // emptiness of the area list is checked here.
            areaMarkerListArea.get(areaListIndex).getMarkerList().set(areaMarkerIndex, marker);


            // Collect the marker positions for the polyline
            List<LatLng> points = new ArrayList<>();
            // This runs after the set above, so the path is built from the list that now holds the
            // dragged marker.
            for (int i = 0; i < areaMarkerListArea.get(areaListIndex).getMarkerList().size(); i++)
            {
                points.add(areaMarkerListArea.get(areaListIndex).getMarkerList().get(i).getPosition());
            }

            // With a single marker there is no edge, so neither the polyline nor any label
            // changes.
            if(areaMarkerListArea.get(areaListIndex).getMarkerList().size() >= 2)
            {
                areaMarkerListArea.get(areaListIndex).getPolyline().setPoints(points);

                // Only edges touching the dragged vertex are relabelled. Vertex 0 owns edge 0 and
                // the closing edge. The last vertex owns the edge before it and the closing edge.
                // An interior vertex owns edges index-1 and index.
                if(areaMarkerIndex == 0)
                {
                    // Labels may not exist yet; until they do, only the polyline moves.
                    if(areaMarkerListArea.get(areaListIndex).distMarkerList.size() > 0)
                    {
                        ArrayList<LatLng> uniqueIdDist =  new ArrayList<>();

                        double latitude = areaMarkerListArea.get(areaListIndex).getMarkerList().get(0).getPosition().latitude;
                        double longitude = areaMarkerListArea.get(areaListIndex).getMarkerList().get(0).getPosition().longitude;

                        uniqueIdDist.add(new LatLng(latitude, longitude));

                        // Index 1 exists because of the size >= 2 check above.
                        double latitude1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(1).getPosition().latitude;
                        double longitude1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(1).getPosition().longitude;

                        uniqueIdDist.add(new LatLng(latitude1, longitude1));

                        // The label is placed at the plain average of the two endpoints'
                        // coordinates. For example, (10, 20) and (12, 24) give (11, 22).
                        LatLng midPoint =  new LatLng((latitude+latitude1)/2,(longitude+longitude1)/2);

                        // The unit preference is stored as text and must parse as an int, or
                        // parseInt throws NumberFormatException and the rest of the drag handling
                        // does not run.
                        String distVal = Utils.getLineDistance(uniqueIdDist, Integer.parseInt(prefrence.getMeasureTypeArea()));

                        float heading = (float) SphericalUtil.computeHeading(uniqueIdDist.get(0), uniqueIdDist.get(1));

                        // computeHeading returns degrees in [-180, 180]. Shifting by 90 toward
                        // zero keeps the label rotation within [-90, 90], so the text runs along
                        // the edge without turning upside down. For example, heading 120 gives 30
                        // and heading -120 gives -30.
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

                        // A whitespace-only distance leaves an empty title rather than a blank
                        // one.
                        if(distVal.trim().length() >0)
                        {
                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setTitle(distVal);
                        }
                        else
                        {
                            areaMarkerListArea.get(areaListIndex).getDistMarkerList().get(areaMarkerIndex).setTitle("");

                        }

                        // With exactly two markers the closing edge is the same segment as edge 0,
                        // so it gets no separate label.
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

                            String distVal1 = Utils.getLineDistance(uniqueIdDist1, Integer.parseInt(prefrence.getMeasureTypeArea()));

                            float heading1 = (float) SphericalUtil.computeHeading(uniqueIdDist1.get(0), uniqueIdDist1.get(1));

                            if(heading1 < 0)
                            {
                                heading1 = heading1 + 90;
                            }
                            else
                            {
                                heading1 = heading1 - 90;
                            }

                            // The closing edge, from the last vertex back to the first, keeps its
                            // label in the last slot of the distance label list.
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
                    ArrayList<LatLng> uniqueIdDist =  new ArrayList<>();

                    double latitude = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex -1).getPosition().latitude;
                    double longitude = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex -1).getPosition().longitude;

                    uniqueIdDist.add(new LatLng(latitude, longitude));

                    double latitude1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex).getPosition().latitude;
                    double longitude1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex).getPosition().longitude;

                    uniqueIdDist.add(new LatLng(latitude1, longitude1));

                    LatLng midPoint =  new LatLng((latitude+latitude1)/2,(longitude+longitude1)/2);

                    String distVal = Utils.getLineDistance(uniqueIdDist, Integer.parseInt(prefrence.getMeasureTypeArea()));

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

                        String distVal1 = Utils.getLineDistance(uniqueIdDist1, Integer.parseInt(prefrence.getMeasureTypeArea()));

                        float heading1 = (float) SphericalUtil.computeHeading(uniqueIdDist1.get(0), uniqueIdDist1.get(1));

                        if(heading1 < 0)
                        {
                            heading1 = heading1 + 90;
                        }
                        else
                        {
                            heading1 = heading1 - 90;
                        }

                        // This addresses the closing-edge label by markerList.size()-1. It is the
                        // same entry as the last slot used when vertex 0 moves only while the
                        // label list holds exactly one entry per marker.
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
                    // The dragged vertex is interior, so it has neighbours on both sides.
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

                        String distVal = Utils.getLineDistance(uniqueIdDist, Integer.parseInt(prefrence.getMeasureTypeArea()));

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

                        // Index+1 exists because the last vertex is handled in the branch above.
                        double lat1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex + 1).getPosition().latitude;
                        double lon1 = areaMarkerListArea.get(areaListIndex).getMarkerList().get(areaMarkerIndex + 1).getPosition().longitude;

                        uniqueIdDist1.add(new LatLng(lat1, lon1));

                        LatLng midPoint1 =  new LatLng((lat+lat1)/2,(lon+lon1)/2);

                        String distVal1 = Utils.getLineDistance(uniqueIdDist1, Integer.parseInt(prefrence.getMeasureTypeArea()));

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



        // The total covers every area's markers joined in list order. It also runs when there are
        // no areas, and then passes an empty list.
        ArrayList<LatLng> uniqueIdDist =  new ArrayList<>();

        for(int i = 0; i < areaMarkerListArea.size(); i++) {


            for (int j = 0; j < areaMarkerListArea.get(i).getMarkerList().size(); j++)
            {
                uniqueIdDist.add(areaMarkerListArea.get(i).getMarkerList().get(j).getPosition());
            }

        }

        // This uses the same unit preference as the per-edge labels, so the total and the labels
        // are in the same units.
        String distVal = Utils.getLineDistance(uniqueIdDist, Integer.parseInt(prefrence.getMeasureTypeArea()));



        // setCalculation receives the formatted total as a string.
        setCalculation(distVal);

    }
}
