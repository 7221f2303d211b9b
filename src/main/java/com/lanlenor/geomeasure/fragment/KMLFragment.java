/*
 * Shows the text of a KML document built from points passed in the hosting activity's intent
 * extras. onCreateView reads three extras: the points, a file name, and a mode flag. Mode "2"
 * means the points string is already KML and is shown unchanged. Otherwise the points are parsed
 * into latLngList and handed to getAreaKMLFile (mode "0") or getLineKMLFile (mode "1"). Each of
 * these appends a header, one coordinate line per point, and a footer to kmlText, so kmlText must
 * be bound before either is called.
 */
package com.lanlenor.geomeasure.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanlenor.geomeasure.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KMLFragment extends Fragment {

    View rootView;
    TextView kmlText;
    /**
     * isDistance is the mode flag taken from the intent as a string: "0" for a polygon, "1" for a
     * line, "2" for a points value that is already KML text.
     */
    String points, fileName, isDistance;
    /**
     * Reused across calls; onCreateView clears it before filling it, so points from an earlier
     * view are not carried over.
     */
    ArrayList<LatLng> latLngList = new ArrayList<>();

    public KMLFragment() {
    }

    /**
     * Writes a polygon placemark styled by the 'BMPoly' style. kmlFileName goes into the name tag
     * as given, with no XML escaping. Any exception, including a null kmlText, is printed and
     * leaves whatever was already appended in place.
     */
    public void getAreaKMLFile(ArrayList<LatLng> latLngList, String kmlFileName) {
        try {
            String kmlHeading = "";
            String coordinateLine = "";
            String kmlEnding = "";

            kmlHeading = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n" +
                    "<Document>\n" +
                    "<Style id='BMPoly'>\n" +
                    "<LineStyle>\n" +
                    "<color>ffff0000</color>\n" +
                    "<width>1.2</width>\n" +
                    "</LineStyle>\n" +
                    "<PolyStyle>\n" +
                    "<color>ff00ff00</color>\n" +
                    "<fill>1</fill>\n" +
                    "</PolyStyle>\n" +
                    "</Style>\n" +
                    "<Placemark>\n" +
                    "<styleUrl>#BMPoly</styleUrl>\n" +
                    "<name>"+kmlFileName+"</name>\n" +
                    "<Polygon>\n" +
                    "<outerBoundaryIs>\n" +
                    "<LinearRing>\n" +
                    "<coordinates>\n";

            // to store the coordinates
            int i;
            String[] coordinates = new String[latLngList.size()];
            for (i = 0; i < latLngList.size(); i++) {
                // KML wants longitude before latitude, plus an altitude, so LatLng(12.5, 77.6)
                // becomes "77.6,12.5,0" followed by a newline. The numbers are written with Java's
                // default double formatting.
                coordinateLine = "" + latLngList.get(i).longitude + "," + latLngList.get(i).latitude + ",0\n";
                coordinates[i] = coordinateLine;

            }

            kmlEnding = "</coordinates>\n" +
                    "</LinearRing>\n" +
                    "</outerBoundaryIs>\n" +
                    "</Polygon>\n" +
                    "</Placemark>\n" +
                    "</Document>\n" +
                    "</kml>";

            //Appending heading text to textview
            kmlText.append(kmlHeading);

            for (i = 0; i < coordinates.length; i++) {

                //Appending points to kmltextview
                kmlText.append(coordinates[i]);
            }
            //Appending ending to textview
            kmlText.append(kmlEnding);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same assembly as getAreaKMLFile, but writes a LineString with tessellate set to 1 and the
     * 'straightLineStyle' style. The footer ends with a newline, unlike the polygon footer.
     */
    public void getLineKMLFile(ArrayList<LatLng> latLngList, String kmlFileName) {
        try {
            String kmlHeading = "";
            String coordinateLine = "";
            String kmlEnding = "";

            //To supply xml heading
            kmlHeading = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n" +
                    "<Document>\n" +
                    "<Style id='straightLineStyle'>\n" +
                    "<LineStyle>\n" +
                    "<color>ff0000ff</color>\n" +
                    "<width>1.0</width>\n" +
                    "</LineStyle>\n" +
                    "</Style>\n" +
                    "<Placemark>\n" +
                    "<name>"+kmlFileName+"</name>\n" +
                    "<description>GeoMeasure</description>\n" +
                    "<styleUrl>#straightLineStyle</styleUrl>\n" +
                    "<LineString>\n" +
                    "<tessellate>1</tessellate>\n" +
                    "<coordinates>\n";

            // to store the coordinates
            int i;
            String[] coordinates = new String[latLngList.size()];
            for (i = 0; i < latLngList.size(); i++) {
                coordinateLine = "" + latLngList.get(i).longitude + "," + latLngList.get(i).latitude + ",0\n";
                coordinates[i] = coordinateLine;

            }

            kmlEnding = "</coordinates>\n" +
                    "</LineString>\n" +
                    "</Placemark>\n" +
                    "</Document>\n" +
                    "</kml>\n";

            //Appending heading text to textview
            kmlText.append(kmlHeading);

            for (i = 0; i < coordinates.length; i++) {

                //Appending points to kmltextview
                kmlText.append(coordinates[i]);
            }
            //Appending ending text to kmltextview
            kmlText.append(kmlEnding);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kml, container, false);
        kmlText = rootView.findViewById(R.id.txtKMLFile);

        // All three extras are expected. If PREVIEWISDISTANCE is missing, getString returns null
        // and the equals call below throws.
        Bundle bundle = getActivity().getIntent().getExtras();
        points = bundle.getString("PREVIEWPOINTS");
        fileName = bundle.getString("PREVIEWFILENAME");
        isDistance = bundle.getString("PREVIEWISDISTANCE");

        if (isDistance.equals("2")) {
           kmlText.setText(points);
        } else {
            // Input format is "lat lon" pairs separated by commas. For example, "12.5 77.6,12.6
            // 77.7" gives two points: (12.5, 77.6) and (12.6, 77.7). A malformed number throws
            // NumberFormatException out of this method, because nothing here catches it.
            List<String> coorArr = Arrays.asList(points.split(","));
            latLngList.clear();
            for (int i = 0; i < coorArr.size(); i++) {
                List<String> pointsArr = Arrays.asList(coorArr.get(i).split(" "));
                double latitude = Double.parseDouble(pointsArr.get(0));
                double longitude = Double.parseDouble(pointsArr.get(1));
                latLngList.add(new LatLng(latitude, longitude));
            }
            // An empty list, or a flag other than "0" or "1", leaves the text view empty.
            if (latLngList.size() > 0) {
                switch (isDistance) {
                    case "0":
                        getAreaKMLFile(latLngList,fileName);
                        break;
                    case "1":
                        getLineKMLFile(latLngList,fileName);
                        break;
                }
            }
        }

        return rootView;
    }
}
