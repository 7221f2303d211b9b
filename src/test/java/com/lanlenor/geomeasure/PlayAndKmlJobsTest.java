/*
 * Robolectric tests of the saved-measurement actions (preview, play, KML share and convert) and of
 * importing KML files from the GeoMeasure folder on external storage. Most tests start from
 * openSaved, which seeds the database with SavedMeasureJobsTest's rows and opens one tab of the
 * saved list; each then taps a row button and follows the started activity. Imported files are
 * written by geoMeasureFile and reached through openImported, which goes through ReadKmlActivity.
 * Points are compared as "lat lng" lists from parsePoints, while KML writes each point as
 * "lng,lat,alt".
 */
package com.lanlenor.geomeasure;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.lanlenor.geomeasure.activity.ImportKMLActivity;
import com.lanlenor.geomeasure.activity.MainActivity;
import com.lanlenor.geomeasure.activity.PlayActivity;
import com.lanlenor.geomeasure.activity.PreviewActivity;
import com.lanlenor.geomeasure.activity.ReadKmlActivity;
import com.lanlenor.geomeasure.activity.SavedMeasureActivity;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import com.lanlenor.geomeasure.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.lanlenor.geomeasure.Host.*;
import static com.lanlenor.geomeasure.SavedMeasureJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Preview, play, export and import of saved measurements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayAndKmlJobsTest {

    /**
     * A three-corner polygon in KML; each coordinate is longitude, latitude, altitude, so
     * "77.1,12.5,0" is the point at latitude 12.5 and longitude 77.1.
     */
    static final String PLOT_KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n"
            + "<Document>\n<Placemark>\n<name>plot</name>\n<Polygon>\n<outerBoundaryIs>\n<LinearRing>\n<coordinates>\n"
            + "77.1,12.5,0\n77.2,12.5,0\n77.2,12.6,0\n</coordinates>\n</LinearRing>\n</outerBoundaryIs>\n</Polygon>\n"
            + "</Placemark>\n</Document>\n</kml>";

    /** The saved measurements screen over the seeded rows, as the drawer opens it. */
    static SavedMeasureActivity openSaved(int tab) {
        // The device is prepared and the seed rows are written before the screen opens, so the
        // lists are filled from the seeded data.
        Host.prepareDevice();
        seed(new DatabaseHelper(RuntimeEnvironment.getApplication()));
        SavedMeasureActivity saved = open(SavedMeasureActivity.class, null);
        selectTab(saved, R.id.tablayout_savedMeasure, tab);
        return saved;
    }

    static File geoMeasureFile(String name, String content) throws Exception {
        // The folder the import screen lists; mkdirs is allowed to do nothing when the folder
        // already exists, and the file is overwritten each time.
        File dir = new File(Environment.getExternalStorageDirectory(), "GeoMeasure");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /** Taps the named file in the import list and follows it through ReadKmlActivity. */
    static ReadKmlActivity openImported(ImportKMLActivity list, String name) {
        // Rows are matched by their label rather than position, because the listing order of the
        // files is not fixed.
        ListView files = list.findViewById(R.id.listview_importKml);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (text(row(files, i), R.id.txtKmlList).equals(name)) {
                files.performItemClick(row(files, i), i, i);
                idle();
                // Each tap starts ReadKmlActivity, which then hands the file on; the caller
                // follows it further.
                return follow(list, ReadKmlActivity.class);
            }
        }
        // Reaching here means no row had the name, for example a file that is not ".kml".
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void previewShowsShapeMeasureUnitAndKml() {
        SavedMeasureActivity saved = openSaved(0);
        ListView list = saved.findViewById(R.id.listview_area);
        click(row(list, 1), R.id.imgArea_Preview);
        PreviewActivity preview = follow(saved, PreviewActivity.class);

        List<Polygon> polygons = overlays(mapOf(preview.findViewById(R.id.mapView)), "polygons");
        assertEquals(1, polygons.size());
        // The seeded row's points, in "lat lng" form.
        ArrayList<LatLng> points = parsePoints("12.5 77.1,12.5 77.2,12.6 77.2");
        assertEquals(points, polygons.get(0).getPoints());
        // area formats the same points in unit 1, which shows as metres squared.
        assertEquals(area(points, 1), text(preview, R.id.txtDistance));
        assertEquals("Area Meters²", text(preview, R.id.txtDistanceType));

        click(preview, R.id.layoutDistance);
        Dialog units = dialog();
        ListView unitList = units.findViewById(R.id.listview_dialog_mesuretyp);
        // The dialog lists eight area units; index 6 shows as Hectors².
        assertEquals(8, unitList.getAdapter().getCount());
        unitList.performItemClick(row(unitList, 6), 6, 6);
        idle();
        assertFalse(units.isShowing());
        assertEquals(area(points, 6), text(preview, R.id.txtDistance));
        assertEquals("Area Hectors²", text(preview, R.id.txtDistanceType));

        selectTab(preview, R.id.tablayout_preview, 1);
        String kml = text(preview, R.id.txtKMLFile);
        // The KML tab uses the row's name and writes the points as longitude, latitude, 0, one per
        // line.
        assertTrue(kml, kml.contains("<name>North field</name>") && kml.contains("<Polygon>")
                && kml.contains("<coordinates>\n77.1,12.5,0\n77.2,12.5,0\n77.2,12.6,0\n</coordinates>"));

        // The unit chosen is kept for the next preview.
        click(row(list, 2), R.id.imgArea_Preview);
        PreviewActivity next = follow(saved, PreviewActivity.class);
        assertEquals("Area Hectors²", text(next, R.id.txtDistanceType));
    }

    /** A distance row previews as a line with its length, and its KML is a LineString. */
    @Test
    public void previewOfDistanceDrawsLine() {
        SavedMeasureActivity saved = openSaved(1);
        click(row((ListView) saved.findViewById(R.id.listview_distance), 1), R.id.imgArea_Preview);
        PreviewActivity preview = follow(saved, PreviewActivity.class);
        GoogleMap map = mapOf(preview.findViewById(R.id.mapView));
        ArrayList<LatLng> points = parsePoints("12.5 77.1,12.6 77.1,12.6 77.3");
        assertEquals(points, ((Polyline) overlays(map, "polylines").get(0)).getPoints());
        assertTrue(overlays(map, "polygons").isEmpty());
        // length gives the metre figure shown for a line, matching "Distance Meters".
        assertEquals(length(points), text(preview, R.id.txtDistance));
        assertEquals("Distance Meters", text(preview, R.id.txtDistanceType));
        selectTab(preview, R.id.tablayout_preview, 1);
        // A distance row exports a LineString, and no polygons are drawn on the map.
        assertTrue(text(preview, R.id.txtKMLFile).contains("<LineString>"));
    }

    @Test
    public void playDragAddAndSaveDistance() {
        SavedMeasureActivity saved = openSaved(1);
        click(row((ListView) saved.findViewById(R.id.listview_distance), 1), R.id.imgArea_play);
        PlayActivity play = follow(saved, PlayActivity.class);
        GoogleMap map = mapOf(find(play, R.id.map));
        ArrayList<LatLng> points = parsePoints("12.5 77.1,12.6 77.1,12.6 77.3");
        assertEquals(points, ((Polyline) overlays(map, "polylines").get(0)).getPoints());
        assertEquals(length(points), text(play, R.id.txtDistance));
        assertEquals("Distance Meters", text(play, R.id.txtDistanceType));

        // The user pans to the first point and drags its pin (long press, then move).
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(0)).zoom(16).build()));
        View view = find(play, R.id.map);
        // After the pan the first point is at the centre of the view, so the press a few pixels
        // above it grabs its pin.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        Marker pin = (Marker) overlays(map, "markers").get(0);
        long t = SystemClock.uptimeMillis();
        // Holding past the long-press timeout makes the move a marker drag rather than a pan.
        long hold = ViewConfiguration.getLongPressTimeout() + 100;
        touch(view, MotionEvent.ACTION_DOWN, x, y - 5, t, t);
        touch(view, MotionEvent.ACTION_MOVE, x + 60, y - 80, t, t + hold);
        // During the drag the title still shows the point's position from before the drag, to six
        // decimals.
        assertEquals("Lat: 12.500000\nLong: 77.100000", pin.getTitle());
        // The position is read before the finger lifts; after the lift the new position replaces
        // the first point in the line and the distance is measured again.
        LatLng dropped = pin.getPosition();
        touch(view, MotionEvent.ACTION_UP, x + 60, y - 80, t, t + hold + 50);
        idle();
        points.set(0, dropped);
        assertEquals(points, ((Polyline) overlays(map, "polylines").get(0)).getPoints());
        assertEquals(length(points), text(play, R.id.txtDistance));

        // A plain tap adds a point at the end of the line; its marker is the last one added.
        tap(view, 60, 60);
        List<Marker> markers = overlays(map, "markers");
        points.add(markers.get(markers.size() - 1).getPosition());
        assertEquals(length(points), text(play, R.id.txtDistance));
        // A unit picked now measures the line with the tapped point.
        click(play, R.id.layoutDistance);
        pickUnit(8);
        // getLineDistance returns the value and its unit name joined by "#"; only the value is
        // shown.
        assertEquals(Utils.getLineDistance(points, 8).split("#")[0], text(play, R.id.txtDistance));

        click(play, R.id.layoutSave);
        Dialog group = dialog();
        type(group, R.id.etFileName, "Fence 2");
        click(group, R.id.btnGroupSave);
        DatabaseHelper db = new DatabaseHelper(play);
        // The group for "No Group" and "Distance" now holds the seeded row plus the new one, so
        // the last row is the save.
        Cursor rows = db.getSelectedGroupData(db.getGroupId("No Group", "Distance"), "1");
        assertEquals(2, rows.getCount());
        rows.moveToLast();
        // Column 2 holds the name and column 3 the points.
        assertEquals("Fence 2", rows.getString(2));
        assertEquals(points, parsePoints(rows.getString(3)));
        // OK on the saved dialog returns to the saved list and finishes the play screen.
        click(dialog(), R.id.txt_okay);
        assertEquals(SavedMeasureActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        assertTrue(play.isFinishing());
    }

    /** An area row plays as a polygon with its area; a tap adds a corner and the save stores it as an area. */
    @Test
    public void playAreaAddsCornerAndSavesArea() {
        SavedMeasureActivity saved = openSaved(0);
        // Row 4 of the area tab, a three-corner polygon.
        click(row((ListView) saved.findViewById(R.id.listview_area), 4), R.id.imgArea_play);
        PlayActivity play = follow(saved, PlayActivity.class);
        GoogleMap map = mapOf(find(play, R.id.map));
        ArrayList<LatLng> points = parsePoints("13.1 78.1,13.1 78.2,13.2 78.15");
        assertEquals(points, ((Polygon) overlays(map, "polygons").get(0)).getPoints());
        assertEquals(area(points, 1), text(play, R.id.txtDistance));

        // The tap adds a fourth corner; the last polygon drawn is the one on screen.
        tap(find(play, R.id.map), 60, 60);
        List<Polygon> polygons = overlays(map, "polygons");
        List<LatLng> corners = polygons.get(polygons.size() - 1).getPoints();
        assertEquals(4, corners.size());
        assertEquals(area(corners, 1), text(play, R.id.txtDistance));
        assertEquals("Area Meters²", text(play, R.id.txtDistanceType));

        click(play, R.id.layoutSave);
        Dialog group = dialog();
        type(group, R.id.etFileName, "Pond 2");
        click(group, R.id.btnGroupSave);
        DatabaseHelper db = new DatabaseHelper(play);
        Cursor rows = db.getAllAreaGroupData();
        rows.moveToLast();
        assertEquals("Pond 2", rows.getString(2));
        // The saved row keeps the four corners in the order the polygon holds them.
        assertEquals(corners, parsePoints(rows.getString(3)));
        assertEquals("1", rows.getString(5));
    }

    @Test
    public void shareAndConvertKml() throws Exception {
        SavedMeasureActivity saved = openSaved(0);
        Host.prepareStorage();
        ListView list = saved.findViewById(R.id.listview_area);
        // Share writes "<name>.kml" into the converter folder and starts a share of that file as a
        // content URI.
        click(row(list, 1), R.id.tvShare);
        File kml = new File(kmlConverterDir(), "North field.kml");
        String written = new String(Files.readAllBytes(kml.toPath()));
        assertTrue(written, written.contains("<name>North field</name>") && written.contains("77.1,12.5,0\n77.2,12.5,0\n77.2,12.6,0\n"));
        assertSharedAsContent(shadowOf(saved).getNextStartedActivity(), kml);

        // The converter's package name comes from a string resource; convert aims its VIEW intent
        // at that package.
        String converter = saved.getString(R.string.kmlconverter_package);
        click(row(list, 2), R.id.imgConvertKml);
        File south = new File(kmlConverterDir(), "South field.kml");
        assertTrue(new String(Files.readAllBytes(south.toPath())).contains("77.2,12.4,0"));
        Intent open = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(converter, open.getComponent().getPackageName());
        // The file name is URL-encoded in the provider URI, with its space written as %20.
        assertEquals("content://com.lanlenor.geomeasure.provider/kmlconverter/South%20field.kml", open.getData().toString());

        // Without the converter app installed, convert opens its store page.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + converter));
        // Only the store page resolves, to a made-up app, so with activity checks on the converter
        // intent has nowhere to go and the screen falls back to the store page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(saved.getPackageManager()).addResolveInfoForIntent(store, browser);
        // With activity checks on, starting an intent that no activity resolves throws, as it
        // would on a device without the converter.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(row(list, 1), R.id.imgConvertKml);
        assertEquals(store.getData(), shadowOf(saved).getNextStartedActivity().getData());
    }

    /** A distance row converts as its own "<name>.kml", the converter may read it, and nothing else is written or claimed. */
    @Test
    public void convertDistanceKmlUnderItsName() throws Exception {
        SavedMeasureActivity saved = openSaved(1);
        Host.prepareStorage();
        click(row((ListView) saved.findViewById(R.id.listview_distance), 1), R.id.imgConvertKml);
        String written = new String(Files.readAllBytes(new File(kmlConverterDir(), "Fence.kml").toPath()));
        assertTrue(written, written.contains("<name>Fence</name>") && written.contains("77.1,12.5,0\n77.1,12.6,0\n77.3,12.6,0\n</coordinates>"));
        // Converting writes only the KML file, not an image.
        assertFalse(new File(kmlConverterDir(), "fileName.jpeg").exists());
        Intent open = shadowOf(saved).getNextStartedActivity();
        assertEquals("content://com.lanlenor.geomeasure.provider/kmlconverter/Fence.kml", open.getData().toString());
        // The converter gets read access to the file through the intent's grant flag.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Imported KML as other tools write it (altitudes, a latitude under 1°, tuples on a line and on lines) previews every point. */
    @Test
    public void importOfKmlWithAltitudes() throws Exception {
        Host.prepareDevice();
        // The same polygon written with a tab indent, altitudes, two points on one line and a
        // trailing space, and with latitudes below 1 degree; every point must still be read.
        geoMeasureFile("hill.kml", PLOT_KML.replace("\n77.1,12.5,0\n77.2,12.5,0\n77.2,12.6,0\n", "\n\t77.1,0.5,120 77.2,0.5,120\n77.2,0.6,95.5 \n"));
        ImportKMLActivity imported = open(ImportKMLActivity.class, null);
        PreviewActivity preview = follow(openImported(imported, "hill.kml"), PreviewActivity.class);
        GoogleMap map = mapOf(preview.findViewById(R.id.mapView));
        assertEquals(parsePoints("0.5 77.1,0.5 77.2,0.6 77.2"), ((Polygon) overlays(map, "polygons").get(0)).getPoints());
    }

    @Test
    public void importListsKmlFilesAndPreviewsOne() throws Exception {
        MainActivity main = Host.startMain().get();
        geoMeasureFile("plot.kml", PLOT_KML);
        geoMeasureFile("route.kml", PLOT_KML.replace("Polygon", "LineString"));
        // Only ".kml" files are listed, so the text file must not appear.
        geoMeasureFile("notes.txt", "not listed");
        drawer(main, R.id.menu_import_kml);
        ImportKMLActivity imported = follow(main, ImportKMLActivity.class);
        ListView files = imported.findViewById(R.id.listview_importKml);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            names.add(text(row(files, i), R.id.txtKmlList));
        }
        // Sorted before comparing because the listing order of the files is not fixed.
        names.sort(null);
        assertEquals(Arrays.asList("plot.kml", "route.kml"), names);
        // The "no files" message hides once there are files.
        assertEquals(View.GONE, imported.findViewById(R.id.txtImportKmlMsg).getVisibility());

        ReadKmlActivity read = openImported(imported, "plot.kml");
        // ReadKmlActivity finishes after it passes the file on to the preview.
        assertTrue(read.isFinishing());
        PreviewActivity preview = follow(read, PreviewActivity.class);
        ArrayList<LatLng> points = parsePoints("12.5 77.1,12.5 77.2,12.6 77.2");
        GoogleMap map = mapOf(preview.findViewById(R.id.mapView));
        assertEquals(points, ((Polygon) overlays(map, "polygons").get(0)).getPoints());
        assertEquals(area(points, 1), text(preview, R.id.txtDistance));
        selectTab(preview, R.id.tablayout_preview, 1);
        // The KML tab shows the file's text with leading and trailing blank space trimmed.
        assertEquals(PLOT_KML.trim(), text(preview, R.id.txtKMLFile));
    }

    /**
     * An empty (or unreadable) file gives the "not valid" dialog, whose OK leads back to the map;
     * a file with text that is not KML reaches the preview, which says so and draws nothing.
     */
    @Test
    public void importOfFilesThatAreNotKml() throws Exception {
        Host.prepareDevice();
        // An empty file stops in ReadKmlActivity with a dialog; a file with text passes on to the
        // preview.
        geoMeasureFile("empty.kml", "");
        geoMeasureFile("notes.kml", "just some notes");
        ImportKMLActivity imported = open(ImportKMLActivity.class, null);
        ReadKmlActivity read = openImported(imported, "empty.kml");
        Dialog dialog = dialog();
        assertEquals(read.getString(R.string.not_valid_kmlfile), text(dialog, R.id.txtMsgDialog));
        click(dialog, R.id.txtMsgDialogOk);
        // OK on that dialog starts the main screen and finishes the reader.
        assertEquals(MainActivity.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
        assertTrue(read.isFinishing());

        PreviewActivity preview = follow(openImported(imported, "notes.kml"), PreviewActivity.class);
        assertEquals("Not Proper KML File", ShadowToast.getTextOfLatestToast());
        GoogleMap map = mapOf(preview.findViewById(R.id.mapView));
        assertTrue(overlays(map, "polygons").isEmpty() && overlays(map, "polylines").isEmpty());
        // A preview of text that is not KML draws nothing and leaves the figure empty.
        assertEquals("", text(preview, R.id.txtDistance));
    }

    /** With no .kml file in the folder the list is empty and its message shows. */
    @Test
    public void importWithoutFilesShowsMessage() {
        ImportKMLActivity imported = open(ImportKMLActivity.class, null);
        // The message shows and the adapter is empty because the folder holds no KML file in this
        // test.
        assertEquals(View.VISIBLE, imported.findViewById(R.id.txtImportKmlMsg).getVisibility());
        assertEquals(0, ((ListView) imported.findViewById(R.id.listview_importKml)).getAdapter().getCount());
    }

    /**
     * Location granted without the media permission still finds the user; the screen's
     * location updates, GPS broadcasts and service binding end with its stop and come back with its start, once.
     */
    @Test
    public void playLocationWithoutMediaAndAcrossStop() {
        Host.prepareDevice();
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES};
        // All three permissions start out denied so the screen asks for them; location is then
        // granted and media stays refused.
        shadowOf(app).denyPermissions(asked);
        Intent intent = new Intent(app, PlayActivity.class).putExtra("PLAYPOINTS", "12.5 77.1,12.6 77.1")
                .putExtra("PLAYISDISTANCE", "1").putExtra("mapshape", "3");
        ActivityController<PlayActivity> screen = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        PlayActivity play = screen.get();
        shadowOf(app).grantPermissions(asked[0], asked[1]);
        // The result reports the two location permissions as granted (0) and media as denied (-1).
        play.onRequestPermissionsResult(PlayActivity.MY_PERMISSIONS_REQUEST_LOCATION, asked, new int[]{0, 0, -1});
        GoogleMap map = mapOf(find(play, R.id.map));
        LocationManager gps = app.getSystemService(LocationManager.class);
        // The broadcast manager outlives a test, with the receivers of screens left running by others.
        Map<String, List<?>> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mActions");
        // Receivers left over from other tests stay in the manager, so only this screen's one is
        // counted on top of them.
        int others = receivers.get("GPS").size() - 1;
        // Two rounds show that each start registers everything once and each stop removes it, with
        // nothing doubled on the second start.
        for (int round = 0; round < 2; round++) {
            // A new fix each round, so the home button has a changed position to centre on.
            fix(13.1 + round, 78.1, 5);
            click(play, R.id.img_MapHome);
            assertEquals(new LatLng(13.1 + round, 78.1), map.getCameraPosition().target);
            assertEquals(1, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
            assertEquals(others + 1, receivers.get("GPS").size());
            assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
            screen.pause().stop();
            assertTrue(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
            // getOrDefault is used because the action's entry may be removed once its last
            // receiver is gone.
            assertEquals(others, receivers.getOrDefault("GPS", new ArrayList<>()).size());
            assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
            // Restart and resume re-register the location updates, the receiver and the binding
            // for the next round.
            screen.restart().resume();
            idle();
        }
    }

    /**
     * A point by degrees in play: South and West put the marker at negative latitude and longitude.
     * A lone sign or point in a field is refused with the dialog left open.
     */
    @Test
    public void playPointByDegreesSouthWest() {
        SavedMeasureActivity saved = openSaved(1);
        click(row((ListView) saved.findViewById(R.id.listview_distance), 1), R.id.imgArea_play);
        PlayActivity play = follow(saved, PlayActivity.class);
        click(play, R.id.fabopen);
        click(play, R.id.fabLayoutpoi);
        Dialog dialog = dialog();
        // A lone "-" in the decimal latitude and "." in each degree field are not numbers, so OK
        // shows a toast and the dialog stays open.
        type(dialog, R.id.edtLatitude, "-");
        type(dialog, R.id.edtLongitude, "77.1");
        click(dialog, R.id.btnLatlng);
        for (int id : new int[]{R.id.edtLatDegree, R.id.edtLatMin, R.id.edtLatSec, R.id.edtLongDegree, R.id.edtLngMin, R.id.edtLngSec}) {
            type(dialog, id, ".");
        }
        click(dialog, R.id.btnOk);
        assertTrue(dialog.isShowing());
        assertEquals("Please fill value", ShadowToast.getTextOfLatestToast());
        // Degree mode, with both direction spinners set to index 1, which the test's comment names
        // South and West.
        click(dialog, R.id.btn_degree);
        ((Spinner) dialog.findViewById(R.id.spiLatitude)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spiLongitude)).setSelection(1);
        // 22°54′36″ is 22 + 54/60 + 36/3600 = 22.91, and 43°10′48″ is 43 + 10/60 + 48/3600 =
        // 43.18; South and West make both negative.
        String[] fields = {"22", "54", "36", "43", "10", "48"};
        int[] ids = {R.id.edtLatDegree, R.id.edtLatMin, R.id.edtLatSec, R.id.edtLongDegree, R.id.edtLngMin, R.id.edtLngSec};
        for (int i = 0; i < ids.length; i++) {
            type(dialog, ids[i], fields[i]);
        }
        click(dialog, R.id.btnOk);
        assertFalse(dialog.isShowing());
        List<Marker> markers = overlays(mapOf(find(play, R.id.map)), "markers");
        assertFalse(markers.isEmpty());
        // Every marker on the map is checked, so a marker added anywhere else would fail the test.
        for (Marker marker : markers) {
            assertEquals(-22.91, marker.getPosition().latitude, 1e-9);
            assertEquals(-43.18, marker.getPosition().longitude, 1e-9);
        }
    }
}
