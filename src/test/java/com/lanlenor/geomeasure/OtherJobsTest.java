/*
 * Robolectric tests of the elevation chart, the settings screen, the drawer's links and web pages,
 * push messages and the ad banners. Before each test the key URL is pointed at a closed port, and
 * a socket server on loopback stands in for the elevation service: it answers each location with
 * the height given by slope and records the locations of every request in elevationRequests. The
 * chart helpers later check each chart intent's points and elevations against those records. The
 * After step closes the socket, which ends the server thread.
 */
package com.lanlenor.geomeasure;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanlenor.geomeasure.activity.ElevationChartActivity;
import com.lanlenor.geomeasure.activity.ImportKMLActivity;
import com.lanlenor.geomeasure.activity.LaunchActivity;
import com.lanlenor.geomeasure.activity.MainActivity;
import com.lanlenor.geomeasure.activity.SavedMeasureActivity;
import com.lanlenor.geomeasure.activity.SettingsActivity;
import com.lanlenor.geomeasure.activity.WebviewActivity;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.fcm.FirebaseMessageService;
import com.lanlenor.geomeasure.utilities.Utils;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.lanlenor.geomeasure.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The elevation chart, settings, drawer pages, push and ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OtherJobsTest {
    /**
     * The application context, used for preferences, string resources and the system services the
     * assertions read.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test that starts the main screen; menuItem, chart and measureAndOpenChart act on
     * it, so they need it set first.
     */
    private MainActivity main;
    private ServerSocket elevationServer;
    /** The locations of each request to the elevation service, as sent. */
    private final List<String> elevationRequests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the server thread reads it while the test thread sets it; when true, each
     * request is answered with REQUEST_DENIED and an empty results array.
     */
    private volatile boolean keyRefused;

    /**
     * The key server down; an elevation service on 127.0.0.1 whose terrain is {@link #slope}, or
     * that refuses the key. A plain socket, as the JDK's HttpServer refuses the "|" the app sends
     * between locations (a device sends it as it is too).
     */
    @Before
    public void servers() throws IOException {
        // A closed port makes the key download fail, so the app works with whatever key it has
        // without one.
        Utils.ApiKeyUrl = "http://127.0.0.1:" + Host.closedPort() + "/api/mapapikeys.json";
        elevationServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // Serves one connection at a time until the After step closes the socket, at which
            // point accept throws and the loop sees isClosed.
            while (!elevationServer.isClosed()) {
                try (Socket client = elevationServer.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    // Turns the request line into the bare locations value by removing the path
                    // prefix and everything from "&key=" onward, which also drops the HTTP version
                    // at the end of the line.
                    String locations = in.readLine().replaceAll("^GET /elevation/json\\?locations=|&key=.*$", "");
                    // Reads up to the blank line that ends the headers, so the whole request is
                    // read before the answer is written.
                    while (!in.readLine().isEmpty()) {
                        // The headers.
                    }
                    // The list is a CopyOnWriteArrayList because this thread adds to it while the
                    // test thread reads it.
                    elevationRequests.add(locations);
                    StringBuilder results = new StringBuilder();
                    // Locations are split on "|", and each "lat,lng" pair gets one result whose
                    // elevation comes from slope.
                    for (String location : keyRefused ? new String[0] : locations.split("\\|")) {
                        String[] latLng = location.split(",");
                        results.append(results.length() > 0 ? "," : "").append("{\"elevation\":")
                                .append(slope(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])))
                                .append(",\"location\":{\"lat\":").append(latLng[0]).append(",\"lng\":").append(latLng[1]).append("},\"resolution\":9.5}");
                    }
                    // The status follows keyRefused; the server sends 200 either way, so a refusal
                    // shows up only in the JSON body.
                    byte[] body = ("{\"status\":\"" + (keyRefused ? "REQUEST_DENIED" : "OK") + "\",\"results\":[" + results + "]}")
                            .getBytes(StandardCharsets.UTF_8);
                    OutputStream out = client.getOutputStream();
                    // Content-Length and Connection: close mark where the body ends;
                    // try-with-resources closes the socket after the write.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\nContent-Length: " + body.length + "\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                } catch (IOException e) {
                    // Closed at the end of the test.
                }
            }
        }).start();
        Utils.ElevationUrl = "http://127.0.0.1:" + elevationServer.getLocalPort() + "/elevation/json";
    }

    @After
    public void stopElevationServer() throws IOException {
        // Closing the socket stops the server thread, so no thread or port outlives the test.
        elevationServer.close();
    }

    /**
     * A plane in which height grows with latitude and falls with longitude, so any point has a
     * fixed, distinct height; for 12.9, 77.5 it gives 1,290,000 − 2,325,000 = −1,035,000.
     */
    private static double slope(double latitude, double longitude) {
        return 100000 * latitude - 30000 * longitude;
    }

    // ---- 15: elevation chart ----

    @Test
    public void chartOfATappedDistanceWithUnitChange() {
        // With no measurement yet, the chart item shows a dialog; its OK closes it and no activity
        // starts.
        main = Host.startMain().get();
        // Nothing measured yet: the chart item asks for a measurement.
        menuItem(R.id.ic_chart);
        Dialog ask = dialog();
        ask.findViewById(R.id.txtDialog_ok).performClick();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Three taps give three points; STRPOINTS holds them as "lat lng" pairs joined by commas.
        Intent chart = measureAndOpenChart(R.id.fabLayoutDistannce, R.id.txtDialog_ManualMeasure);
        String[] strPoints = chart.getStringExtra("STRPOINTS").split(",");
        assertEquals(3, strPoints.length);
        String metres = text(main, R.id.txtDistance);

        ElevationChartActivity screen = open(ElevationChartActivity.class, chart);
        ViewGroup chartLayout = screen.findViewById(R.id.layoutEvalutionChart);
        assertTrue(chartLayout.getChildAt(0) instanceof GraphicalView && chartLayout.getChildAt(0).getHeight() > 0);
        GoogleMap map = mapOf(find(screen, R.id.mapEvaluation));
        List<LatLng> drawn = ((Polyline) overlays(map, "polylines").get(0)).getPoints();
        assertEquals(3, drawn.size());
        assertEquals(3, overlays(map, "markers").size());
        for (int i = 0; i < 3; i++) {
            // Each point on the line must come in the same order, and with the same text, as the
            // intent's "lat lng" pair.
            assertEquals(strPoints[i], drawn.get(i).latitude + " " + drawn.get(i).longitude);
        }
        // The camera opens on the first point.
        assertEquals(drawn.get(0), map.getCameraPosition().target);
        assertEquals(metres + " Meters", text(screen, R.id.txtChartDistance));

        screen.findViewById(R.id.txtChartDistance).performClick();
        pickUnit(0);
        // Unit 0 shows kilometres with two decimals, so "250.00" metres would read "0.25
        // Killometers".
        assertEquals(String.format("%.2f", Double.parseDouble(metres) / 1000) + " Killometers", text(screen, R.id.txtChartDistance));
        // The chosen unit index is stored as a string and is shared with the main screen's
        // distance unit.
        assertEquals("0", new PrefManager(app).getMeasureTypeDistance());
    }

    /** The chart takes an area or a distance drawn with the pen from its points (listArea, listLine). */
    @Test
    public void chartsOfDrawnShapes() {
        main = Host.startMain().get();
        Intent chart = measureAndOpenChart(R.id.fabLayoutArea, R.id.txtDialog_freehand);
        ElevationChartActivity screen = open(ElevationChartActivity.class, chart);
        GoogleMap map = mapOf(find(screen, R.id.mapEvaluation));
        // Each point drawn with the pen gets its own elevation, so the shape on the chart has as
        // many points as the elevation list.
        int points = chart.getIntegerArrayListExtra("ELEVATIONPOINTS").size();
        assertTrue(points > 3);
        assertEquals(points, ((Polygon) overlays(map, "polygons").get(0)).getPoints().size());
        assertEquals(text(main, R.id.txtDistance) + " Meters²", text(screen, R.id.txtChartDistance));

        // A fresh main screen, so the distance starts with no area left over from the first half.
        main = Host.startMain().get();
        chart = measureAndOpenChart(R.id.fabLayoutDistannce, R.id.txtDialog_freehand);
        screen = open(ElevationChartActivity.class, chart);
        map = mapOf(find(screen, R.id.mapEvaluation));
        points = chart.getIntegerArrayListExtra("ELEVATIONPOINTS").size();
        assertTrue(points > 3);
        assertEquals(points, ((Polyline) overlays(map, "polylines").get(0)).getPoints().size());
    }

    /** A key the service refuses is asked again twice, with the same points, then the user is asked to try again. */
    @Test
    public void refusedKeyIsRetriedThenTheUserToTryAgain() {
        keyRefused = true;
        main = Host.startMain().get();
        measure(main, R.id.fabLayoutDistannce, 80, 150, 280, 150);
        menuItem(R.id.ic_chart);
        // Waits on the toast because the retries run off the main thread.
        await(() -> app.getString(R.string.please_try_again).equals(ShadowToast.getTextOfLatestToast()));
        // One request plus two retries.
        assertEquals(3, elevationRequests.size());
        assertEquals(2, elevationRequests.get(0).split("\\|").length);
        // Every request carries the same locations text, so the retries reuse the original points.
        assertEquals(1, elevationRequests.stream().distinct().count());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A tapped distance charted twice keeps its own points; a tapped area is charted; each point has its label under it. */
    @Test
    public void chartsOfTappedShapes() {
        main = Host.startMain().get();
        String points = measureAndOpenChart(R.id.fabLayoutDistannce, R.id.txtDialog_ManualMeasure).getStringExtra("STRPOINTS");
        // Asking for the chart again, with nothing changed, sends and returns the same points.
        assertEquals(points, chart().getStringExtra("STRPOINTS"));

        measure(main, R.id.fabLayoutArea, 80, 150, 280, 150, 280, 400, 80, 400);
        ElevationChartActivity screen = open(ElevationChartActivity.class, chart());
        GoogleMap map = mapOf(find(screen, R.id.mapEvaluation));
        assertEquals(4, ((Polygon) overlays(map, "polygons").get(0)).getPoints().size());
        assertEquals(text(main, R.id.txtDistance) + " Meters²", text(screen, R.id.txtChartDistance));
        View chart = ((ViewGroup) screen.findViewById(R.id.layoutEvalutionChart)).getChildAt(0);
        // GraphicalView has no getter for its renderer, so the field is read by reflection; its X
        // labels are keyed by point index as a double.
        Map<Double, String> labels = ReflectionHelpers.<XYMultipleSeriesRenderer>getField(chart, "renderer").getXTextLabels();
        assertEquals(4, labels.size());
        for (int i = 0; i < 4; i++) {
            assertEquals("M" + i, labels.get((double) i));
        }
    }

    /** A chart of no points (an empty STRPOINTS, which onMapReady allows for) opens, with nothing on its map, and takes a unit. */
    @Test
    public void chartOfNoPoints() {
        // No main screen is started; the chart is opened straight from an intent with empty
        // extras.
        Host.prepareDevice();
        ElevationChartActivity screen = open(ElevationChartActivity.class, new Intent(app, ElevationChartActivity.class)
                .putExtra("STRPOINTS", "").putIntegerArrayListExtra("ELEVATIONPOINTS", new ArrayList<>()));
        assertTrue(overlays(mapOf(find(screen, R.id.mapEvaluation)), "markers").isEmpty());
        // The unit dialog still works when there is no distance to convert.
        click(screen, R.id.txtChartDistance);
        pickUnit(0);
        assertEquals("0", new PrefManager(app).getMeasureTypeDistance());
        assertFalse(dialog().isShowing());
    }

    // ---- 19: settings ----

    @Test
    public void settingsUnitsPagesAndSharing() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        settings.findViewById(R.id.txtSettingsArea).performClick();
        // Unit 7 is picked for area and unit 6 for distance; each is stored as its index in string
        // form.
        pickUnit(7);
        settings.findViewById(R.id.txtSettingsDistance).performClick();
        pickUnit(6);
        PrefManager prefs = new PrefManager(app);
        assertEquals("7", prefs.getMeasureTypeArea());
        assertEquals("6", prefs.getMeasureTypeDistance());
        settings = open(SettingsActivity.class, null);
        // A newly opened screen rebuilds its labels from the stored indices, using the same
        // resource arrays the dialog lists.
        assertEquals("Area (" + app.getResources().getStringArray(R.array.array_mesureType_area)[7] + ")", text(settings, R.id.txtSettingsArea));
        assertEquals("Distance (" + app.getResources().getStringArray(R.array.array_mesureType_distance)[6] + ")", text(settings, R.id.txtSettingsDistance));

        settings.findViewById(R.id.layoutShowTutorial).performClick();
        assertWebPage(shadowOf(settings).getNextStartedActivity(), "Show Tutorial", R.string.url_help);
        settings.findViewById(R.id.layoutShareApp).performClick();
        assertShareChooser(shadowOf(settings).getNextStartedActivity());
        // Icons and URLs are parallel arrays: the icon at index i must open the URL string at
        // index i.
        int[] icons = {R.id.imgFacebook, R.id.imgTwitter, R.id.imgGoogle, R.id.imgPinterest, R.id.imginstagram, R.id.imgYoutube};
        int[] urls = {R.string.url_fb, R.string.url_twit, R.string.url_gplus, R.string.url_pint, R.string.url_insta, R.string.url_youtube};
        for (int i = 0; i < icons.length; i++) {
            settings.findViewById(icons[i]).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(app.getString(urls[i]), page.getDataString());
        }
    }

    // ---- 20: drawer and web pages ----

    @Test
    public void drawerRateShareAndWebPages() {
        main = Host.startMain().get();
        drawer(main, R.id.ic_rateme);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate item opens the app's market page, identified by its package name.
        assertEquals("market://details?id=com.lanlenor.geomeasure", rate.getDataString());
        drawer(main, R.id.menu_share);
        assertShareChooser(shadowOf(main).getNextStartedActivity());
        drawer(main, R.id.menu_blog);
        assertWebPage(shadowOf(main).getNextStartedActivity(), "Blog", R.string.url_blog);
        drawer(main, R.id.menu_feedback);
        assertWebPage(shadowOf(main).getNextStartedActivity(), "Feedback", R.string.url_feedback);
        drawer(main, R.id.menu_help);
        assertWebPage(shadowOf(main).getNextStartedActivity(), "Help", R.string.url_help);
    }

    // ---- 21: push ----

    @Test
    public void pushPostsANotificationThatOpensTheApp() {
        // The extras follow the FCM wire format for a notification message, which the service
        // turns into a title and a body.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, FirebaseMessageService.class)
                .putExtra("gcm.notification.title", "Survey day").putExtra("gcm.notification.body", "Bring the GPS");
        Robolectric.buildService(FirebaseMessageService.class, push).create().startCommand(0, 1);
        // A message with only "from" and no notification part posts nothing, so exactly one
        // notification is expected.
        Robolectric.buildService(FirebaseMessageService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "data only")).create().startCommand(0, 2);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Bundle shown = posted.get(0).extras;
        assertEquals("Survey day", shown.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bring the GPS", shown.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification starts LaunchActivity.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void newTokensAreStored() {
        main = Host.startMain().get();
        // Starting the main screen stores the current FCM token.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), new PrefManager(app).getFCMDeviceToken());
        // onNewToken overwrites the stored token.
        Robolectric.buildService(FirebaseMessageService.class).create().get().onNewToken("token-2");
        assertEquals("token-2", new PrefManager(app).getFCMDeviceToken());
    }

    // ---- 23: ads ----

    @Test
    public void adScreensCarryOnWithoutAnAd() {
        main = Host.startMain().get();
        int[] items = {R.id.menu_import_kml, R.id.menu_saved_measure, R.id.menu_blog, R.id.menu_feedback};
        Class<?>[] opened = {ImportKMLActivity.class, SavedMeasureActivity.class, WebviewActivity.class, WebviewActivity.class};
        // A two-point chart with zero elevations, so the chart screen opens without calling the
        // elevation service.
        Intent chart = new Intent(app, ElevationChartActivity.class).putExtra("STRPOINTS", "12.9 77.5,12.91 77.5")
                .putIntegerArrayListExtra("ELEVATIONPOINTS", new ArrayList<>(Arrays.asList(0, 0)));
        List<Activity> screens = Arrays.asList(main, open(SettingsActivity.class, null), open(SavedMeasureActivity.class, null),
                open(ElevationChartActivity.class, chart));
        for (int item : items) {
            drawer(main, item);
        }
        // Lets up to 30 seconds of delayed main-looper work run, so each banner's load has time to
        // finish or fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // The latest first.
        for (int i = opened.length - 1; i >= 0; i--) {
            // Each drawer item started its own screen; two web pages open the same
            // WebviewActivity.
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        for (Activity screen : screens) {
            LinearLayout banner = screen.findViewById(R.id.adlayout);
            // Each screen adds exactly one AdView to its banner layout whether or not an ad loads,
            // and none of them finishes.
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof AdView);
            assertFalse(screen.isFinishing());
        }
        // The four drawer items started nothing beyond the four screens already checked.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- steps ----

    /** Measures on the map, by three taps or a square drawn with the pen, then charts it. */
    private Intent measureAndOpenChart(int shapeFab, int mode) {
        View map = find(main, R.id.map);
        // The home button centres the map first, so the fixed screen positions below land on a
        // known part of the map.
        main.findViewById(R.id.img_MapHome).performClick();
        chooseMode(main, shapeFab, mode);
        // Three taps for a manual measure; otherwise the pen dialog is dismissed, a tap starts the
        // shape, and a drag traces a 150-by-150 square.
        if (mode == R.id.txtDialog_ManualMeasure) {
            tap(map, 80, 150);
            tap(map, 280, 150);
            tap(map, 280, 400);
        } else {
            dialog().findViewById(R.id.btn_okay).performClick();
            tap(map, 100, 200);
            // Long press on the pen, then round a square with it.
            drag(map, 100, 190, 100, 200, 250, 200, 250, 350, 100, 350);
        }
        return chart();
    }

    /** Taps the chart item; the chart opens with the points asked of the elevation service, and its elevation of each. */
    private Intent chart() {
        menuItem(R.id.ic_chart);
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] chart = new Intent[1];
        // Polls until the chart starts, since the elevation call runs off the main thread.
        await(() -> (chart[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ElevationChartActivity.class.getName(), chart[0].getComponent().getClassName());
        String[] points = chart[0].getStringExtra("STRPOINTS").split(",");
        // The request lists the chart's points with "|" between points and "," inside each pair:
        // "12.9 77.5,12.91 77.5" is sent as "12.9,77.5|12.91,77.5".
        assertEquals(String.join("|", points).replace(' ', ','), elevationRequests.get(elevationRequests.size() - 1));
        List<Integer> elevations = new ArrayList<>();
        for (String point : points) {
            String[] latLng = point.split(" ");
            // Elevations are compared as ints, so the cast truncates the service's value toward
            // zero, just as the app's integer list does.
            elevations.add((int) slope(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
        }
        assertEquals(elevations, chart[0].getIntegerArrayListExtra("ELEVATIONPOINTS"));
        return chart[0];
    }

    private void menuItem(int id) {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Runs the menu handler as a tap would, then idles the looper so any dialog or started
        // activity is in place.
        menu.performIdentifierAction(id, 0);
        idle();
    }

    private void assertWebPage(Intent intent, String title, int url) {
        // The page title travels as the TITLE extra; the opened WebviewActivity shows it and loads
        // the given URL resource.
        assertEquals(title, intent.getStringExtra("TITLE"));
        WebviewActivity page = open(WebviewActivity.class, intent);
        assertEquals(title, text(page, R.id.txtTitle));
        assertEquals(app.getString(url), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private void assertShareChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent whose text is the share message resource.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.shareapp_msg), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
