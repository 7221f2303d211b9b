package com.lanlenor.geomeasure;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import com.google.android.gms.maps.model.LatLng;
import com.lanlenor.geomeasure.utilities.Utils;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Utils' measures and the KML file it shares. Expected values are worked out here, not by the app. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void areaOfASquareAtTheEquatorInEachUnit() {
        // 0.01° x 0.01° from the equator on a sphere of the mean radius: R² · Δλ · (sin φ2 − sin φ1).
        double r = 6371000;
        double squareMetres = r * r * Math.toRadians(0.01) * Math.sin(Math.toRadians(0.01));
        double[] perUnit = {1e6, 1, 1609.344 * 1609.344, 0.9144 * 0.9144, 0.3048 * 0.3048, 0.0254 * 0.0254, 1e4, 4046.8564224};
        String[] labels = {"Killometers", "Meters", "Miles", "Yards", "Feets", "Inches", "Hectors", "Acres"};
        ArrayList<LatLng> square = points(0, 0, 0, 0.01, 0.01, 0.01, 0.01, 0);
        for (int unit = 0; unit < labels.length; unit++) {
            assertMeasure(squareMetres / perUnit[unit], labels[unit] + "²", Utils.measureArea(app, square, unit));
        }
        // Two points enclose nothing; no points give nothing; an unknown unit only the mark.
        assertEquals("0.00#Meters²", Utils.measureArea(app, points(0, 0, 0, 0.01), 1));
        assertEquals("", Utils.measureArea(app, new ArrayList<>(), 1));
        assertEquals("²", Utils.measureArea(app, square, 8));
    }

    @Test
    public void lengthOfAMeridianArcInEachUnit() {
        // 1° of latitude from the equator on the WGS84 ellipsoid: the meridian radius of curvature
        // a(1−e²)/(1−e²sin²φ)^1.5 integrated by Simpson's rule (about 110.57 km).
        double a = 6378137, f = 1 / 298.257223563, e2 = f * (2 - f);
        int n = 100;
        double h = Math.toRadians(1) / n, metres = 0;
        for (int i = 0; i <= n; i++) {
            double m = a * (1 - e2) / Math.pow(1 - e2 * Math.pow(Math.sin(i * h), 2), 1.5);
            metres += m * (i == 0 || i == n ? 1 : i % 2 == 1 ? 4 : 2);
        }
        metres *= h / 3;
        double[] perUnit = {1000, 1, 0.01, 0.001, 1e-6, 1e-9, 1609.344, 0.9144, 0.3048, 0.0254, 1852};
        String[] labels = {"Killometers", "Meters", "Centimeters", "Milimeters", "Micrometers", "Nanometers",
                "Miles", "Yards", "Feet", "Inches", "Nauticalmile"};
        ArrayList<LatLng> arc = points(0, 0, 1, 0);
        for (int unit = 0; unit < labels.length; unit++) {
            assertMeasure(metres / perUnit[unit], labels[unit], Utils.getLineDistance(arc, unit));
        }
        // A path is summed leg by leg and not closed; one point is no length; none gives nothing.
        assertMeasure(2 * metres, "Meters", Utils.getLineDistance(points(0, 0, 1, 0, 0, 0), 1));
        assertEquals("0.00#Meters", Utils.getLineDistance(points(0, 0), 1));
        assertEquals("", Utils.getLineDistance(new ArrayList<>(), 1));
        assertEquals("", Utils.getLineDistance(arc, 11));
    }

    @Test
    public void areaKmlIsWrittenAndOfferedThroughTheFileProvider() throws Exception {
        Host.prepareStorage();
        // The saved-measure rows call it with their activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.getAreaKMLFile(activity, points(12.9, 77.5, 12.9, 77.51, 12.91, 77.51), "North field");

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "KMLConverter/North field.kml");
        String kml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(kml.contains("<name>North field</name>"));
        assertTrue(kml.contains("<coordinates>\n77.5,12.9,0\n77.51,12.9,0\n77.51,12.91,0\n</coordinates>"));
        assertTrue(kml.endsWith("</Placemark>\n</Document>\n</kml>"));
        Document parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        assertEquals(1, parsed.getElementsByTagName("Polygon").getLength());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.lanlenor.geomeasure.provider", stream.getAuthority());
        assertEquals("North field.kml", stream.getLastPathSegment());

        // Without a name the file is still written, but nothing is offered.
        Utils.getAreaKMLFile(activity, points(12.9, 77.5), "");
        assertTrue(new File(file.getParentFile(), ".kml").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static ArrayList<LatLng> points(double... latLng) {
        ArrayList<LatLng> list = new ArrayList<>();
        for (int i = 0; i < latLng.length; i += 2) {
            list.add(new LatLng(latLng[i], latLng[i + 1]));
        }
        return list;
    }

    /** "value#label" with the value to two places: within rounding, or 1e-5 of it for big values. */
    private static void assertMeasure(double expected, String label, String measure) {
        String[] parts = measure.split("#");
        assertEquals(measure, Arrays.asList(label), Arrays.asList(parts[1]));
        assertEquals(measure, expected, Double.parseDouble(parts[0]), Math.max(0.0051, expected * 1e-5));
    }
}
