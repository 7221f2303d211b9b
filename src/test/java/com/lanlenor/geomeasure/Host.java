package com.lanlenor.geomeasure;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lanlenor.geomeasure.activity.LaunchActivity;
import com.lanlenor.geomeasure.activity.MainActivity;
import com.lanlenor.geomeasure.gpsSevice.GpsService;
import com.lanlenor.geomeasure.utilities.Utils;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The host steps tests share: the device's part that Robolectric leaves to a test, then the user's on screens and map. */
public final class Host {
    private Host() {
    }

    // ---- the device ----

    /** Location permission and GPS on, GpsService bound for real, the app's key server and elevation service (if still their defaults) down on 127.0.0.1. */
    public static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsService service = Robolectric.buildService(GpsService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, GpsService.class));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GpsService.class),
                new ComponentName(app, GpsService.class), binder);
        if (Utils.ApiKeyUrl.equals("https://keys.example/api/mapapikeys.json")) {
            Utils.ApiKeyUrl = "http://127.0.0.1:" + closedPort() + "/api/mapapikeys.json";
        }
        if (Utils.ElevationUrl.startsWith("https://maps.googleapis.com/")) {
            Utils.ElevationUrl = "http://127.0.0.1:" + closedPort() + "/maps/api/elevation/json";
        }
    }

    /** Starts LaunchActivity as the launcher does and returns the MainActivity it hands on to. */
    public static ActivityController<MainActivity> startMain() {
        prepareDevice();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** Public folders under the storage root and storage access, as on a device; FileProvider's static cache (it outlives a test) emptied. */
    public static void prepareStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** A port on 127.0.0.1 with nothing listening: a server that is down. */
    public static int closedPort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A GPS fix, 10 s after the last one (as often as the app asks for them). */
    public static void fix(double latitude, double longitude, float accuracy) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        long time = (last == null ? 0 : last.getTime()) + 10000;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1000000L);
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    // ---- screens ----

    /** Runs what is due on the main looper. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, where HTTP answers come back, until the condition holds or 10 s have passed. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
        }
    }

    /** Starts an activity with the Intent (or none) as the device does. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the activity that from started last, which must be of that type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view with this id in an activity, a dialog or a view. */
    public static <T extends View> T find(Object in, int id) {
        View root = in instanceof View ? (View) in
                : (in instanceof Activity ? ((Activity) in).getWindow() : ((Dialog) in).getWindow()).getDecorView();
        return root.findViewById(id);
    }

    /** Clicks the view with this id in an activity, a dialog or a view, and gives that back. */
    public static <T> T click(T in, int id) {
        find(in, id).performClick();
        idle();
        return in;
    }

    /** The text of the TextView with this id in an activity, a dialog or a view. */
    public static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    /** Types the text into the EditText with this id in an activity, a dialog or a view. */
    public static void type(Object in, int id, String text) {
        ((EditText) find(in, id)).setText(text);
    }

    /** Selects a tab of the activity's TabLayout with this id. */
    public static void selectTab(Activity activity, int tabsId, int index) {
        ((TabLayout) activity.findViewById(tabsId)).getTabAt(index).select();
        idle();
    }

    /** Opens a drawer item of MainActivity as a tap on it does. */
    public static void drawer(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Taps a row of the unit list in the dialog shown. */
    public static void pickUnit(int position) {
        idle();
        shadowOf((ListView) find(dialog(), R.id.listview_dialog_mesuretyp)).performItemClick(position);
        idle();
    }

    // ---- the map ----

    /** The GoogleMap of a MapView (a map fragment's view is one), once it is ready. */
    public static GoogleMap mapOf(MapView view) {
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(ready -> map[0] = ready);
        idle();
        return map[0];
    }

    /** The stand-in map's own list of its "markers", "polylines" or "polygons" (it has no public one). */
    public static <T> List<T> overlays(GoogleMap map, String kind) {
        return ReflectionHelpers.getField(map, kind);
    }

    /** Sends one touch event to a view. */
    public static void touch(View view, int action, float x, float y, long down, long at) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps a view at x, y. */
    public static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down, down);
        touch(view, MotionEvent.ACTION_UP, x, y, down, down + 50);
        idle();
    }

    /** Presses a view at the first x, y, holds past the long-press time, moves through the rest, lifts. */
    public static void drag(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        int n = xy.length / 2;
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1], down, down);
        for (int i = 1; i < n; i++) {
            touch(view, MotionEvent.ACTION_MOVE, xy[2 * i], xy[2 * i + 1], down, down + 600 + 20 * i);
        }
        touch(view, MotionEvent.ACTION_UP, xy[2 * n - 2], xy[2 * n - 1], down, down + 600 + 20 * n);
        idle();
    }

    /** Picks a measuring kind (a fab menu item) and its mode (an item of the dialog that follows) on MainActivity. */
    public static void chooseMode(MainActivity main, int kind, int mode) {
        click(main, R.id.fab);
        click(main, kind);
        click(dialog(), mode);
    }

    /** Starts a manual measurement of that kind and taps MainActivity's map at each x, y. */
    public static void measure(MainActivity main, int kind, float... xy) {
        chooseMode(main, kind, R.id.txtDialog_ManualMeasure);
        for (int i = 0; i < xy.length; i += 2) {
            tap(find(main, R.id.map), xy[i], xy[i + 1]);
        }
    }
}
