/*
 * Measures distances and areas on MainActivity's map under Robolectric by tapping and dragging on
 * the MapView, then compares markers, polylines, polygons, labels and the shown total with
 * SphericalUtil's results. Before each test a local HttpServer serves a fixed JSON of keys,
 * Utils.ApiKeyUrl is pointed at it, and each request it gets is logged in keyRequests; it is
 * stopped after each test. Most tests call start, which shows the screen and presses the
 * my-location button. Vertices are the draggable markers and labels are the other markers, whose
 * titles read "number#unit"; removePin taps a vertex and confirms the Remove Pin dialog.
 */
package com.lanlenor.geomeasure;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.navigation.NavigationView;
import com.google.maps.android.SphericalUtil;
import com.lanlenor.geomeasure.activity.LaunchActivity;
import com.lanlenor.geomeasure.activity.MainActivity;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.utilities.Utils;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static com.lanlenor.geomeasure.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Measuring by taps, freehand and editing on MainActivity's map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MeasureJobsTest {
    /**
     * One map key, two elevation keys and one geocoder key; the start test expects the elevation
     * and geocoder lists in this order.
     */
    private static final String KEYS = "{\"map\":\"map-k\",\"elevation\":[{\"key\":\"ele-1\"},{\"key\":\"ele-2\"}],"
            + "\"geocoder\":[{\"key\":\"geo-1\"}]}";

    private HttpServer keyServer;
    /**
     * A copy-on-write list, because the server thread adds entries while the test thread reads
     * them.
     */
    private final List<String> keyRequests = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MapView mapView;
    private GoogleMap map;

    @Before
    public void startKeyServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        keyServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        keyServer.createContext("/api/mapapikeys.json", exchange -> {
            keyRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = KEYS.getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        keyServer.start();
        // The real port is only known after start(), so the URL is built here.
        Utils.ApiKeyUrl = "http://127.0.0.1:" + keyServer.getAddress().getPort() + "/api/mapapikeys.json";
    }

    @After
    public void stopKeyServer() {
        // Stops without waiting for open exchanges.
        keyServer.stop(0);
    }

    @Test
    public void startShowsMapGroupsAndFetchesKeys() {
        Host.prepareDevice();
        // LaunchActivity finishes itself and starts MainActivity, whose intent is then used to
        // build the main screen.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launch.isFinishing());
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        show(Robolectric.buildActivity(MainActivity.class, next).setup());
        assertEquals(main.getTitle(), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The drawer menu has 8 items.
        assertEquals(8, drawer.size());
        // The map view is laid out with a real size on the configured screen.
        assertTrue(mapView.getWidth() > 0 && mapView.getHeight() > 0);
        // The first start creates the two default groups.
        assertEquals(Arrays.asList("No Group Area", "No Group Distance"), groups());

        // The keys arrive off the main thread, so the test waits until the elevation list is
        // filled.
        await(() -> !((List<?>) ReflectionHelpers.getField(main, "listElevationKey")).isEmpty());
        // Exactly one GET was made for the keys.
        assertEquals(Arrays.asList("GET /api/mapapikeys.json"), keyRequests);
        assertEquals(Arrays.asList("ele-1", "ele-2"), ReflectionHelpers.getField(main, "listElevationKey"));
        assertEquals(Arrays.asList("geo-1"), ReflectionHelpers.getField(main, "listGeoCodingKey"));

        // A second start finds the default groups and adds none.
        controller.recreate();
        // After recreation the groups are still just the two defaults, so a repeated start adds no
        // duplicates.
        idle();
        assertEquals(Arrays.asList("No Group Area", "No Group Distance"), groups());
    }

    @Test
    public void distanceByTapsThenUnitChange() {
        start();
        chooseMode(main, R.id.fabLayoutDistannce, R.id.txtDialog_ManualMeasure);
        assertEquals("Distance", text(main, R.id.txtDistanceType));
        tap(mapView, 80, 150);
        tap(mapView, 280, 150);
        tap(mapView, 280, 400);
        // Closer than 7 m to the last point: refused, with no label.
        tap(mapView, 281, 401);

        // The fourth tap was refused, so three points remain.
        List<Marker> vertices = vertices();
        assertEquals(3, vertices.size());
        List<LatLng> points = positions(vertices);
        List<Polyline> lines = overlays(map, "polylines");
        assertEquals(1, lines.size());
        assertEquals(points, lines.get(0).getPoints());
        assertEquals(main.getColor(R.color.black), lines.get(0).getColor());
        // One label per segment, so two labels for three points.
        List<String> labels = labels();
        assertEquals(2, labels.size());
        assertEquals(SphericalUtil.computeDistanceBetween(points.get(0), points.get(1)), number(labels.get(0)), 0.5);
        assertEquals(SphericalUtil.computeDistanceBetween(points.get(1), points.get(2)), number(labels.get(1)), 0.5);
        double metres = SphericalUtil.computeLength(points);
        assertEquals("Distance Meters", text(main, R.id.txtDistanceType));
        // The total matches SphericalUtil.computeLength of the vertices to within half a metre.
        assertEquals(metres, number(text(main, R.id.txtDistance)), 0.5);

        // Tapping the total opens the unit choice; pickUnit(7) gives yards, as the type label
        // shows.
        click(main, R.id.txtDistance);
        pickUnit(7);
        assertEquals("Distance Yards", text(main, R.id.txtDistanceType));
        // A yard is exactly 0.9144 m, so metres / 0.9144 is the length in yards.
        assertEquals(metres / 0.9144, number(text(main, R.id.txtDistance)), 0.6);
        for (int i = 0; i < 2; i++) {
            // Each segment label is redrawn as the image of Utils.getLineDistance for its two
            // points in unit 7.
            assertTrue(shows(labelMarkers().get(i), Utils.getLineDistance(new ArrayList<>(points.subList(i, i + 2)), 7)));
        }
    }

    @Test
    public void areaByTapsThenUnitChange() {
        start();
        chooseMode(main, R.id.fabLayoutArea, R.id.txtDialog_ManualMeasure);
        assertEquals("Area", text(main, R.id.txtDistanceType));
        tap(mapView, 80, 150);
        tap(mapView, 280, 150);
        tap(mapView, 280, 400);
        tap(mapView, 80, 400);
        // The fifth tap is refused, which leaves four corners.
        tap(mapView, 81, 401);

        List<LatLng> points = positions(vertices());
        assertEquals(4, points.size());
        List<Polygon> polygons = overlays(map, "polygons");
        assertEquals(1, polygons.size());
        assertEquals(points, polygons.get(0).getPoints());
        // One label per side, the closing side included, each lying along its side.
        assertEquals(4, labels().size());
        // Label 3 belongs to the closing side, from the last corner back to the first.
        assertEquals(SphericalUtil.computeDistanceBetween(points.get(3), points.get(0)), number(labels().get(3)), 0.5);
        double heading = SphericalUtil.computeHeading(points.get(3), points.get(2));
        // The label is turned 90 degrees from the side's heading, which lies in -180..180; for
        // example a heading of 90 gives 0 and a heading of -90 also gives 0.
        assertEquals(heading < 0 ? heading + 90 : heading - 90, labelMarkers().get(2).getRotation(), 0.01);
        double squareMetres = SphericalUtil.computeArea(points);
        assertEquals("Area Meters²", text(main, R.id.txtDistanceType));
        // The area is checked to within 0.5 percent.
        assertEquals(squareMetres, number(text(main, R.id.txtDistance)), squareMetres * 0.005);

        click(main, R.id.txtDistance);
        // In the area unit list pickUnit(3) gives square yards.
        pickUnit(3);
        assertEquals("Area Yards²", text(main, R.id.txtDistanceType));
        // 0.9144² = 0.83612736 m² per square yard.
        assertEquals(squareMetres / (0.9144 * 0.9144), number(text(main, R.id.txtDistance)), squareMetres * 0.006);
        for (int i = 0; i < 4; i++) {
            // Side i joins corner i to corner i+1, and % 4 wraps side 3 back to corner 0.
            ArrayList<LatLng> side = new ArrayList<>(Arrays.asList(points.get(i), points.get((i + 1) % 4)));
            assertTrue(shows(labelMarkers().get(i), Utils.getAreaLineDistance(side, 3)));
        }
    }

    /** A two-corner area's only label is the side between them, in the unit chosen. */
    @Test
    public void twoCornerAreaLabelAfterUnitChange() {
        start();
        measure(main, R.id.fabLayoutArea, 80, 150, 280, 150);
        click(main, R.id.txtDistance);
        pickUnit(3);
        // Two corners give one side and so one label.
        assertEquals(1, labels().size());
        assertTrue(shows(labelMarkers().get(0), Utils.getAreaLineDistance(new ArrayList<>(positions(vertices())), 3)));
    }

    @Test
    public void freehandAreaDrawnWithThePen() {
        start();
        chooseMode(main, R.id.fabLayoutArea, R.id.txtDialog_freehand);
        Dialog hint = dialog();
        // The freehand hint must be dismissed before the map takes the pen.
        hint.findViewById(R.id.btn_okay).performClick();
        assertFalse(hint.isShowing());
        tap(mapView, 100, 200);
        // The tap places one marker, the pen.
        assertEquals(1, overlays(map, "markers").size());
        // Long press on the pen, then draw a square with it.
        drag(mapView, 100, 190, 100, 200, 175, 200, 250, 200, 250, 275, 250, 350, 175, 350, 100, 350, 100, 275);

        List<Polygon> polygons = overlays(map, "polygons");
        assertEquals(1, polygons.size());
        List<LatLng> drawn = polygons.get(0).getPoints();
        // The drawn square gives a polygon of eight points.
        assertEquals(8, drawn.size());
        double squareMetres = SphericalUtil.computeArea(drawn);
        assertEquals("Area Meters²", text(main, R.id.txtDistanceType));
        assertEquals(squareMetres, number(text(main, R.id.txtDistance)), squareMetres * 0.005);
    }

    @Test
    public void areaVertexDragAndRemoval() {
        start();
        measure(main, R.id.fabLayoutArea, 80, 150, 280, 150, 280, 400, 80, 400);
        // Read in square metres before the switch to yards, so it can be compared with computeArea
        // below.
        double before = number(text(main, R.id.txtDistance));
        click(main, R.id.txtDistance);
        pickUnit(3);

        // Grabs the corner placed at 280, 400 and moves it up and across to 300, 300, which
        // shrinks the area.
        drag(mapView, 280, 390, 280, 300, 300, 300);
        List<LatLng> points = positions(vertices());
        assertEquals(points, ((Polygon) overlays(map, "polygons").get(0)).getPoints());
        double squareMetres = SphericalUtil.computeArea(points);
        assertTrue(squareMetres < before);
        assertEquals("Area Yards²", text(main, R.id.txtDistanceType));
        assertEquals(squareMetres / (0.9144 * 0.9144), number(text(main, R.id.txtDistance)), squareMetres * 0.006);
        // The dragged vertex's sides, in the area's length unit.
        assertEquals(SphericalUtil.computeDistanceBetween(points.get(1), points.get(2)) / 0.9144, number(labels().get(1)), 0.5);
        // Side labels switch to the area's length unit along with the total.
        assertTrue(labels().get(2).endsWith("Yards"));

        // Removes the corner placed at 280, 150, leaving three.
        removePin(280, 140);
        points = positions(vertices());
        assertEquals(3, points.size());
        assertEquals(points, ((Polygon) overlays(map, "polygons").get(0)).getPoints());
        assertEquals(SphericalUtil.computeArea(points) / (0.9144 * 0.9144), number(text(main, R.id.txtDistance)), squareMetres * 0.006);
    }

    @Test
    public void lineVertexDragAndRemovalDownToTheLastPoint() {
        start();
        measure(main, R.id.fabLayoutDistannce, 80, 150, 280, 150, 280, 400);
        // Moves the last point, placed at 280, 400, to 200, 300.
        drag(mapView, 280, 390, 200, 300);
        List<LatLng> points = positions(vertices());
        assertEquals(points, ((Polyline) overlays(map, "polylines").get(0)).getPoints());
        assertEquals(SphericalUtil.computeDistanceBetween(points.get(1), points.get(2)), number(labels().get(1)), 0.5);
        assertEquals(SphericalUtil.computeLength(points), number(text(main, R.id.txtDistance)), 0.5);

        // The middle point: its two segments become one.
        removePin(280, 140);
        // The middle point's two segments are replaced by one.
        points = positions(vertices());
        assertEquals(2, points.size());
        assertEquals(points, ((Polyline) overlays(map, "polylines").get(0)).getPoints());
        // One label, showing the length of the single remaining segment.
        assertEquals(1, labels().size());
        assertEquals(SphericalUtil.computeLength(points), number(labels().get(0)), 0.5);
        assertEquals(SphericalUtil.computeLength(points), number(text(main, R.id.txtDistance)), 0.5);

        // Removes the moved point; one point has no length, so the total shows 0.00 and no label
        // is left.
        removePin(200, 290);
        assertEquals(1, vertices().size());
        assertTrue(labels().isEmpty());
        assertEquals("0.00", text(main, R.id.txtDistance));
        // Removing the last point empties the total.
        removePin(80, 140);
        assertTrue(vertices().isEmpty());
        assertEquals("", text(main, R.id.txtDistance));
    }

    @Test
    public void areaRemovalDownToTheLastPoint() {
        start();
        measure(main, R.id.fabLayoutArea, 80, 150, 280, 150, 280, 400);
        // The last point of three: the closing side goes, one side is left.
        removePin(280, 390);
        // Removing the last of three corners leaves one side.
        List<LatLng> points = positions(vertices());
        assertEquals(2, points.size());
        assertEquals(points, ((Polygon) overlays(map, "polygons").get(0)).getPoints());
        assertEquals(1, labels().size());
        assertEquals(SphericalUtil.computeLength(points), number(labels().get(0)), 0.5);
        // Two corners enclose no area, so the total shows 0.00.
        assertEquals("0.00", text(main, R.id.txtDistance));

        removePin(280, 140);
        assertEquals(1, vertices().size());
        assertTrue(labels().isEmpty());
        // With one corner left the polygon itself is removed.
        assertTrue(overlays(map, "polygons").isEmpty());
        removePin(80, 140);
        assertTrue(overlays(map, "markers").isEmpty());
        assertEquals("", text(main, R.id.txtDistance));
    }

    @Test
    public void lineDragAfterAnAreaDragAndClearShowsTheLineLength() {
        start();
        measure(main, R.id.fabLayoutArea, 80, 150, 280, 150, 280, 400);
        drag(mapView, 280, 390, 300, 300);
        // Closing the measurement and choosing clear removes every marker before the line is
        // drawn.
        click(main, R.id.fabClose);
        click(dialog(), R.id.txtDialog_clear);
        assertTrue(overlays(map, "markers").isEmpty());

        measure(main, R.id.fabLayoutDistannce, 80, 150, 280, 150, 280, 400);
        drag(mapView, 280, 390, 200, 300);
        // After the earlier area drag, the line's type label and total show the line's length.
        assertEquals("Distance Meters", text(main, R.id.txtDistanceType));
        assertEquals(SphericalUtil.computeLength(positions(vertices())), number(text(main, R.id.txtDistance)), 0.5);
    }

    @Test
    public void freehandDistanceThenEraser() {
        start();
        chooseMode(main, R.id.fabLayoutDistannce, R.id.txtDialog_freehand);
        dialog().findViewById(R.id.btn_okay).performClick();
        tap(mapView, 100, 200);
        drag(mapView, 100, 190, 100, 200, 150, 200, 200, 200, 250, 200, 300, 200);
        List<Polyline> lines = overlays(map, "polylines");
        // The drawn line is the last polyline in the list.
        List<LatLng> drawn = lines.get(lines.size() - 1).getPoints();
        assertEquals(5, drawn.size());
        assertEquals("Distance Meters", text(main, R.id.txtDistanceType));
        assertEquals(SphericalUtil.computeLength(drawn), number(text(main, R.id.txtDistance)), 0.5);

        // The clear button's dialog is confirmed with its positive button, which arms the eraser.
        click(main, R.id.fabclear);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The tap places the eraser on the map.
        tap(mapView, 200, 300);
        // The eraser is dragged over the last point of the line.
        drag(mapView, 200, 290, 300, 200);
        lines = overlays(map, "polylines");
        List<LatLng> left = lines.get(0).getPoints();
        // Erasing the last point leaves the first four points of the drawn line, and the total
        // follows the shorter line.
        assertEquals(drawn.subList(0, 4), left);
        assertEquals(SphericalUtil.computeLength(left), number(text(main, R.id.txtDistance)), 0.5);
    }

    // ---- host steps ----

    private void start() {
        // The screen is shown through the same path as the other tests.
        show(Host.startMain());
    }

    /**
     * Holds the controller, activity, map view and map for the host steps and checks that follow.
     */
    private void show(ActivityController<MainActivity> started) {
        controller = started;
        main = controller.get();
        mapView = find(main, R.id.map);
        map = mapOf(mapView);
        // The my-location button: before any fix it centres on 0,0 at zoom 19.
        click(main, R.id.img_MapHome);
    }

    /**
     * The tap must land on a vertex, which opens the removal dialog.
     */
    private void removePin(float x, float y) {
        tap(mapView, x, y);
        AlertDialog remove = (AlertDialog) dialog();
        // Checking the title makes sure the tap opened the removal dialog and not some other one.
        assertEquals("Remove Pin", ((TextView) remove.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        remove.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- what the screen shows ----

    /** The number in "12.34" or in a label title "12.34#Meters". */
    private static double number(String text) {
        // For example "12.34#Meters" gives 12.34; text with no # is parsed whole, and empty text
        // throws NumberFormatException.
        return Double.parseDouble(text.split("#")[0]);
    }

    /** The point markers a user can drag, in the order they were placed. */
    private List<Marker> vertices() {
        // Kept in overlay order, so index i is the i-th point placed.
        List<Marker> vertices = new ArrayList<>();
        for (Marker marker : Host.<Marker>overlays(map, "markers")) {
            if (marker.isDraggable()) {
                vertices.add(marker);
            }
        }
        return vertices;
    }

    /**
     * Every non-draggable marker, in overlay order, so index i matches segment i.
     */
    private List<Marker> labelMarkers() {
        List<Marker> labels = new ArrayList<>();
        for (Marker marker : Host.<Marker>overlays(map, "markers")) {
            if (!marker.isDraggable()) {
                labels.add(marker);
            }
        }
        return labels;
    }

    /**
     * The titles hold the value and unit that number() reads.
     */
    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (Marker marker : labelMarkers()) {
            labels.add(marker.getTitle());
        }
        return labels;
    }

    /** Whether a label's image is that of this text. */
    private boolean shows(Marker label, String text) {
        // Compares the label's icon pixel by pixel with the bitmap that textAsBitmap makes for the
        // text.
        return label.getIcon().toBitmap(main.getResources()).sameAs(MainActivity.textAsBitmap(text));
    }

    private static List<LatLng> positions(List<Marker> markers) {
        List<LatLng> points = new ArrayList<>();
        for (Marker marker : markers) {
            points.add(marker.getPosition());
        }
        return points;
    }

    /**
     * Reads the groups straight from the database as "name type", and the try-with-resources
     * closes the cursor.
     */
    private static List<String> groups() {
        List<String> groups = new ArrayList<>();
        try (Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllGroup()) {
            while (cursor.moveToNext()) {
                groups.add(cursor.getString(cursor.getColumnIndexOrThrow("groupname")) + " "
                        + cursor.getString(cursor.getColumnIndexOrThrow("grouptype")));
            }
        }
        return groups;
    }
}
