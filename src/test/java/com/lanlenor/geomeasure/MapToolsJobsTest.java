/*
 * Drives MainActivity under Robolectric on a fixed 360x640 dp screen and works each map tool the
 * way a user would, by clicking views, menu items and dialog buttons, then checks the map's
 * camera, overlays, dialogs, toasts and clipboard. Before each test, startMain resets static
 * fields of MainActivity and GpsService and clears the fake geocoder's places, so one test's
 * leftovers cannot reach the next, and then shows the screen with its start dialog dismissed.
 * Search tests replace Geocoder with DeviceGeocoder and send AsyncTasks to a
 * PausedExecutorService, so geocoding runs only when the test calls runAll. restart destroys the
 * activity and shows a fresh one, which is how the tests check what survives a new start.
 */
package com.lanlenor.geomeasure;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lanlenor.geomeasure.activity.MainActivity;
import com.lanlenor.geomeasure.gpsSevice.GpsService;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.lanlenor.geomeasure.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map tools of the main screen, run as a user does them: a point by coordinates, search,
 * map type, share, clear and the own location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MapToolsJobsTest {
    /**
     * Source of the clipboard service and of the permission shadows used by the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Read again by every show(), because a restarted activity owns a new map and the old
     * reference would point at the destroyed one.
     */
    private GoogleMap map;
    /** Runs the app's AsyncTasks (the geocoding) when the test lets it. */
    private PausedExecutorService background;

    /**
     * The device's geocoding provider: answers Geocoder.getFromLocationName (what the app calls)
     * from the places a test gives it.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so every test shares it; startMain clears it. Lookups need the exact name, so
         * "paris" finds nothing when only "Paris" was put.
         */
        static final Map<String, LatLng> places = new HashMap<>();

        /**
         * Ignores maxResults and returns either one Address or an empty list, never null; for
         * example "Rome" gives one Address at 41.9028, 12.4964, and an unknown name gives an empty
         * list.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            LatLng place = places.get(name);
            if (place != null) {
                // Only latitude and longitude are set on the Address; every other field keeps its
                // default.
                Address address = new Address(Locale.getDefault());
                address.setLatitude(place.latitude);
                address.setLongitude(place.longitude);
                found.add(address);
            }
            return found;
        }
    }

    /**
     * The static resets come before show(), so the new activity starts from empty lists and a null
     * shape instead of the previous test's values.
     */
    @Before
    public void startMain() {
        // Static state of the screen, as in a new process.
        MainActivity.mapCurrentShape = null;
        DeviceGeocoder.places.clear();
        MainActivity._search_layout = 0;
        MainActivity.listRoute = new ArrayList<>();
        GpsService.latLngArrayList = new ArrayList<>();
        show();
    }

    /**
     * Used both for the first start and by restart, so both paths get a fresh controller, activity
     * and map reference.
     */
    private void show() {
        controller = Host.startMain();
        main = controller.get();
        // The battery dialog of the start, answered as a user would.
        Dialog start = dialog();
        // Clicks only when a dialog is up and holds the cancel view; otherwise the start is left
        // as it is and nothing is clicked.
        if (start != null && start.findViewById(R.id.txtMsgDialogCancel) != null) {
            start.findViewById(R.id.txtMsgDialogCancel).performClick();
        }
        // The map is looked up only after the start dialog is handled, so it belongs to the
        // activity now on screen.
        map = mapOf(find(main, R.id.map));
    }

    /**
     * Checks only target and zoom, each to within 1e-6; bearing and tilt are not compared.
     */
    private static void assertCamera(GoogleMap map, double latitude, double longitude, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(latitude, camera.target.latitude, 1e-6);
        assertEquals(longitude, camera.target.longitude, 1e-6);
        assertEquals(zoom, camera.zoom, 1e-6);
    }

    /**
     * The point item is reached through the floating menu, so the menu button is pressed first;
     * the method returns the dialog shown on top afterwards.
     */
    private Dialog openPointDialog() {
        click(main, R.id.fab);
        click(main, R.id.fabLayoutpoi);
        return dialog();
    }

    /**
     * Runs the full pause, stop and destroy sequence before building a new activity, so anything
     * saved along that path is in place when the new start reads it.
     */
    private void restart() {
        controller.pause().stop().destroy();
        show();
    }

    /**
     * The paused executor is made and installed only on the first search of a test, and later
     * searches reuse it.
     */
    private void search(String place) {
        if (background == null) {
            background = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(background);
        }
        ((EditText) main.findViewById(R.id.etSearch)).setText(place);
        click(main, R.id.imgSearch);
        // Without runAll the geocoding task would stay queued; idle then runs its result on the
        // main thread, which is when the camera moves.
        background.runAll();
        idle();
    }

    /** Searches the place and answers the question whether to keep it. */
    private void searchAndAnswer(String place, int answer) {
        // The answer's click can queue more background work, so the executor and looper are
        // drained again after it.
        search(place);
        click(dialog(), answer);
        background.runAll();
        idle();
    }

    /** Opens the search bar, types the text and reads the history rows shown under it. */
    private List<String> history(String typed) {
        // Holds only the rows the RecyclerView has laid out, which at this screen size covers the
        // few places these tests add.
        View bar = main.findViewById(R.id.layoutSearch);
        // A search hides the bar but leaves the search item's toggle as it was, so then the
        // first press only flips the toggle and the second shows the bar.
        for (int press = 0; press < 2 && bar.getVisibility() != View.VISIBLE; press++) {
            // Never more than two presses, and the loop stops once the bar is visible, so an open
            // bar is not closed again.
            shadowOf(main).clickMenuItem(R.id.ic_search);
        }
        ((EditText) main.findViewById(R.id.etSearch)).setText(typed);
        // Moves the main looper's clock forward 100 ms, so UI work posted or delayed after the
        // text change runs before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = main.findViewById(R.id.rec_city);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.txt_search_city));
        }
        // Sorted so the result does not depend on the adapter's order; for example history("e") is
        // compared with [Berlin, Rome].
        Collections.sort(names);
        return names;
    }

    // ---- one test per map tool ----

    @Test
    public void pointByCoordinates() {
        // Switches the point dialog to its decimal latitude and longitude form.
        Dialog dialog = click(openPointDialog(), R.id.btn_latitude_longitude);
        ((EditText) dialog.findViewById(R.id.edtLatitude)).setText("48.8584");
        ((EditText) dialog.findViewById(R.id.edtLongitude)).setText("2.2945");
        click(dialog, R.id.btnLatlng);

        assertFalse(dialog.isShowing());
        // The map object's infoWindowMarker field is read by reflection to get the marker whose
        // info window is open.
        Marker marker = ReflectionHelpers.getField(map, "infoWindowMarker");
        assertEquals(new LatLng(48.8584, 2.2945), marker.getPosition());
        assertTrue(overlays(map, "markers").contains(marker));
        View window = ReflectionHelpers.getField(map, "infoWindow");
        assertEquals("Latitude : 48.8584", text(window, R.id.txtInfoLatitude));
        assertEquals("Longitude : 2.2945", text(window, R.id.txtInfoLongitude));
        // Worked degrees: 0.8584 × 60 = 51.504, so 51 minutes, and 0.504 × 60 = 30.24 seconds; for
        // longitude 0.2945 × 60 = 17.67 and 0.67 × 60 = 40.2. The missing space after North and
        // the trailing space are part of the expected text.
        assertEquals("Degree Latitude : North48°51'30.24\" ", text(window, R.id.txtInfoDegreeLatitude));
        assertEquals("Degree Longitude : East2°17'40.2\"", text(window, R.id.txtInfoDegreeLongitude));
        // Adding a point by coordinates centres the camera on it at zoom 10.
        assertCamera(map, 48.8584, 2.2945, 10);

        // The copy action puts the four info lines on the clipboard, joined by newlines and in the
        // same order as the window.
        click(main, R.id.layoutCopy);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("Latitude : 48.8584\nLongitude : 2.2945\nDegree Latitude : North48°51'30.24\" \n"
                        + "Degree Longitude : East2°17'40.2\"",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void ownLocation() {
        TextView accuracy = main.findViewById(R.id.tvAccuracy);
        // An 8 m fix shows the accuracy line, and the first fix moves the camera there at zoom 19.
        fix(52.52, 13.405, 8f);
        assertEquals("Accuracy: 8.0 meters", accuracy.getText().toString());
        assertEquals(View.VISIBLE, accuracy.getVisibility());
        assertCamera(map, 52.52, 13.405, 19);

        // Only the first fix moves the camera; a poor one hides the accuracy.
        fix(52.53, 13.41, 150f);
        assertCamera(map, 52.52, 13.405, 19);
        assertEquals(View.GONE, accuracy.getVisibility());

        // The home button goes to the latest fix, 52.53, 13.41, and not to the first one the
        // camera kept.
        click(main, R.id.img_MapHome);
        assertCamera(map, 52.53, 13.41, 19);
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void searchMovesToThePlaceAndKeepsIt() {
        DeviceGeocoder.places.put("Paris", new LatLng(48.8566, 2.3522));
        View bar = main.findViewById(R.id.layoutSearch);
        // The first press of the search item opens the bar.
        shadowOf(main).clickMenuItem(R.id.ic_search);
        assertEquals(View.VISIBLE, bar.getVisibility());
        search("Paris");
        assertCamera(map, 48.8566, 2.3522, 15);
        assertEquals(View.GONE, bar.getVisibility());
        // After a search the bar is hidden and the field is emptied.
        assertEquals("", ((EditText) main.findViewById(R.id.etSearch)).getText().toString());
        // The keep question is answered No, and the work it triggers is drained before the dialog
        // is checked.
        Dialog keep = click(dialog(), R.id.btn_no);
        background.runAll();
        idle();
        assertFalse(keep.isShowing());

        // "P" matches only Paris, the one place searched.
        assertEquals(Collections.singletonList("Paris"), history("P"));
    }

    @Test
    public void mapTypeIsAppliedAndRemembered() {
        // Each type differs from the one before, so a type that failed to change or to persist
        // fails the check; the loop ends on normal.
        int[][] choices = {{R.id.txtDialog_Satelite, GoogleMap.MAP_TYPE_SATELLITE}, {R.id.txtDialog_Hybrid, GoogleMap.MAP_TYPE_HYBRID},
                {R.id.txtDialog_Terrain, GoogleMap.MAP_TYPE_TERRAIN}, {R.id.txtDialog_Normal, GoogleMap.MAP_TYPE_NORMAL}};
        for (int[] choice : choices) {
            shadowOf(main).clickMenuItem(R.id.ic_maptype);
            Dialog dialog = click(dialog(), choice[0]);
            assertFalse(dialog.isShowing());
            assertEquals(choice[1], map.getMapType());
            // After a full restart the map still has the type chosen last.
            restart();
            assertEquals(choice[1], map.getMapType());
        }
    }

    @Test
    public void shareScreenshot() throws Exception {
        Host.prepareStorage();
        // Android turns this on for every app that targets API 24 or later, as this one does.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // The finally block turns the policy off again, so a failing share cannot leave it on for
        // later tests.
        try {
            shadowOf(main).clickMenuItem(R.id.ic_share);
            idle();
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The image goes out as a content Uri of the app's FileProvider, for the file saved in the
        // Download/KMLConverter folder.
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("com.lanlenor.geomeasure.provider", image.getAuthority());
        // The provider Uri's last path segment is taken as the file name inside the folder.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "KMLConverter/" + image.getLastPathSegment());
        // The first four bytes are compared with the PNG signature, proving a PNG image was
        // written.
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void clear() {
        // Two taps make a line of one segment, hence one polyline and a non-empty total.
        measure(main, R.id.fabLayoutDistannce, 100, 200, 250, 400);
        TextView total = main.findViewById(R.id.txtDistance);
        assertEquals(1, overlays(map, "polylines").size());
        assertFalse(total.getText().toString().isEmpty());

        click(main, R.id.layoutClear);
        // Confirming with Yes closes the dialog and removes every marker and polyline.
        Dialog ask = click(dialog(), R.id.txtDialog_Yes);
        assertFalse(ask.isShowing());
        assertTrue(overlays(map, "markers").isEmpty());
        assertTrue(overlays(map, "polylines").isEmpty());
        assertEquals("", total.getText().toString());
        // The measure-type label is emptied along with the total.
        assertEquals("", ((TextView) main.findViewById(R.id.txtDistanceType)).getText().toString());
    }

    // ---- rules and branches of those tools ----

    @Test
    public void pointByDegreesTakesSouthAndWestAsNegative() {
        // Selecting index 1 in each spinner gives South and West, as the expected info texts show.
        Dialog dialog = click(openPointDialog(), R.id.btn_degree);
        ((Spinner) dialog.findViewById(R.id.spiLatitude)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spiLongitude)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.edtLatDegree)).setText("22");
        ((EditText) dialog.findViewById(R.id.edtLatMin)).setText("54");
        ((EditText) dialog.findViewById(R.id.edtLatSec)).setText("36");
        ((EditText) dialog.findViewById(R.id.edtLongDegree)).setText("43");
        ((EditText) dialog.findViewById(R.id.edtLngMin)).setText("10");
        ((EditText) dialog.findViewById(R.id.edtLngSec)).setText("48");
        click(dialog, R.id.btnOk);

        assertFalse(dialog.isShowing());
        Marker marker = ReflectionHelpers.getField(map, "infoWindowMarker");
        // Worked value: 22 + 54/60 + 36/3600 = 22 + 0.9 + 0.01 = 22.91, negated for South; 43 +
        // 10/60 + 48/3600 = 43.18, negated for West.
        assertEquals(-22.91, marker.getPosition().latitude, 1e-9);
        assertEquals(-43.18, marker.getPosition().longitude, 1e-9);
        View window = ReflectionHelpers.getField(map, "infoWindow");
        // Each part is shown as a double such as 22.0; the double space before the longitude
        // minutes is part of the expected text.
        assertEquals("Degree Latitude : South 22.0 54.0 36.0", text(window, R.id.txtInfoDegreeLatitude));
        assertEquals("Degree Longitude : West 43.0  10.0 48.0", text(window, R.id.txtInfoDegreeLongitude));
        assertCamera(map, -22.91, -43.18, 10);
    }

    /** Location granted at the app's prompt while photos are declined. */
    @Test
    public void locationGrantedAtThePromptWithoutPhotos() {
        // The started activity is torn down, and a new one is built directly with all three
        // permissions denied, so it starts without location access.
        controller.pause().stop().destroy();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES};
        shadowOf(app).denyPermissions(asked);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        map = mapOf(find(main, R.id.map));
        // Any showing dialog with the GPS message is confirmed with OK, which is what leads to the
        // permission request.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && text(shown, R.id.txtMsgDialog).equals(main.getString(R.string.gps_message))) {
                click(shown, R.id.txtMsgDialogOk);
            }
        }
        // The request asks for exactly these three permissions, in this order.
        assertArrayEquals(asked, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // Only the two location permissions are granted at the shadow, then the result is
        // delivered with photos denied; the request code 99 is passed as given.
        shadowOf(app).grantPermissions(asked[0], asked[1]);
        main.onRequestPermissionsResult(99, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        // Once location is granted, a fix updates the accuracy line and centres the camera at zoom
        // 19.
        fix(52.52, 13.405, 8f);
        assertEquals("Accuracy: 8.0 meters", text(main, R.id.tvAccuracy));
        assertCamera(map, 52.52, 13.405, 19);
    }

    /** An empty field is refused, and so is a lone sign or point, which the number fields let through. */
    @Test
    public void pointWithAnEmptyOrUnreadableFieldIsRefused() {
        Dialog dialog = click(openPointDialog(), R.id.btn_latitude_longitude);
        ((EditText) dialog.findViewById(R.id.edtLatitude)).setText("48.8584");
        // The longitude field is still empty here.
        click(dialog, R.id.btnLatlng);
        assertEquals("Please fill the value", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edtLongitude)).setText("-");
        // Resetting makes the next check see a new toast and not the one left from the previous
        // click.
        ShadowToast.reset();
        click(dialog, R.id.btnLatlng);
        assertEquals("Please fill the value", ShadowToast.getTextOfLatestToast());
        // A refused point leaves the dialog open.
        assertTrue(dialog.isShowing());

        // The same dialog is switched to the degree form.
        click(dialog, R.id.btn_degree);
        ((EditText) dialog.findViewById(R.id.edtLatDegree)).setText("22");
        click(dialog, R.id.btnOk);
        assertEquals("Please fill value", ShadowToast.getTextOfLatestToast());
        // Every other degree field gets a valid 1, so only the lone point in the latitude seconds
        // can cause the refusal.
        for (int id : new int[]{R.id.edtLatMin, R.id.edtLatSec, R.id.edtLongDegree, R.id.edtLngMin, R.id.edtLngSec}) {
            ((EditText) dialog.findViewById(id)).setText("1");
        }
        ((EditText) dialog.findViewById(R.id.edtLatSec)).setText(".");
        ShadowToast.reset();
        click(dialog, R.id.btnOk);
        assertEquals("Please fill value", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // No refused attempt added a marker.
        assertTrue(overlays(map, "markers").isEmpty());
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void searchHistoryHoldsEachPlaceOnceAndSearchesItAgain() {
        DeviceGeocoder.places.put("Paris", new LatLng(48.8566, 2.3522));
        DeviceGeocoder.places.put("Rome", new LatLng(41.9028, 12.4964));
        DeviceGeocoder.places.put("Berlin", new LatLng(52.52, 13.405));
        searchAndAnswer("Paris", R.id.btn_no);
        searchAndAnswer("Rome", R.id.btn_no);
        searchAndAnswer("Berlin", R.id.btn_no);
        // Rome is searched a second time but appears once in the history below.
        searchAndAnswer("Rome", R.id.btn_no);
        // "e" matches Berlin and Rome but not Paris.
        assertEquals(Arrays.asList("Berlin", "Rome"), history("e"));
        // Upper-case "PAR" still finds Paris, so the history match ignores case.
        assertEquals(Arrays.asList("Paris"), history("PAR"));

        // After the last filter only the Paris row is listed; clicking it searches that place
        // again.
        RecyclerView rows = main.findViewById(R.id.rec_city);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.txt_search_city);
            if (row.getText().toString().equals("Paris")) {
                row.performClick();
            }
        }
        // The repeated search goes through the geocoder too, so the executor and looper are
        // drained before the camera is checked.
        background.runAll();
        idle();
        assertCamera(map, 48.8566, 2.3522, 15);
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void placeKeptWithYesIsWhereTheNextStartCentres() {
        DeviceGeocoder.places.put("Rome", new LatLng(41.9028, 12.4964));
        // Answering Yes keeps Rome.
        searchAndAnswer("Rome", R.id.btn_yes);
        restart();
        // A fix at Berlin arrives after the restart, yet the camera stays on the kept place at
        // zoom 15.
        fix(52.52, 13.405, 8f);
        assertCamera(map, 41.9028, 12.4964, 15);
    }

    @Test
    public void clearAnsweredNoLeavesTheMeasurementGoing() {
        measure(main, R.id.fabLayoutDistannce, 100, 200, 250, 400);
        TextView total = main.findViewById(R.id.txtDistance);
        String before = total.getText().toString();
        // Counts every marker, vertices and segment labels together.
        int markersBefore = overlays(map, "markers").size();

        click(main, R.id.layoutClear);
        // Answering No closes the dialog and leaves the line, its markers and its total as they
        // were.
        Dialog ask = click(dialog(), R.id.txtDialog_No);
        assertFalse(ask.isShowing());
        assertEquals(before, total.getText().toString());
        assertEquals(markersBefore, overlays(map, "markers").size());

        // The next tap still adds a point to the line.
        tap(find(main, R.id.map), 250, 500);
        // The new tap adds two markers: a new point and the label of the segment it closes.
        assertEquals(markersBefore + 2, overlays(map, "markers").size());
        assertNotEquals(before, total.getText().toString());
    }
}
