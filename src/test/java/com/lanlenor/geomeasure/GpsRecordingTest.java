/*
 * Drives route recording from end to end. Taps on MainActivity start GpsService, and Host.fix
 * feeds simulated GPS fixes through the shadow LocationManager, 10 s apart. The tests then read
 * back the map's polyline, the distance text and the service's "GPS" local broadcasts.
 * MainActivity and GpsService hold static state (current shape, route lists, distance) that
 * outlives an activity, so newProcess resets it before each test. It also registers a receiver
 * that records every broadcast. Expected distances come from metres, which sums
 * Location.distanceBetween over consecutive points and formats the total to two decimals.
 */
package com.lanlenor.geomeasure;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.lanlenor.geomeasure.activity.MainActivity;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.gpsSevice.GpsService;
import com.lanlenor.geomeasure.gpsSevice.ServiceCallbacks;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.lanlenor.geomeasure.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Route recording with GpsService: from the main screen, and the service's own broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GpsRecordingTest {
    /**
     * These three nearby points are the expected polyline. Two segments give the expected
     * distance.
     */
    private static final List<LatLng> ROUTE = Arrays.asList(
            new LatLng(48.8580, 2.2940), new LatLng(48.8590, 2.2960), new LatLng(48.8605, 2.2975));

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The receiver registered in newProcess appends each "GPS" broadcast here, so an index is the
     * order of arrival.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void newProcess() {
        // These statics survive from one test to the next in the same process. Without the reset,
        // an earlier test's route would show up in the next polyline or distance.
        MainActivity.mapCurrentShape = null;
        MainActivity.listRoute = new ArrayList<>();
        GpsService.latLngArrayList = new ArrayList<>();
        GpsService.distance = "";
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("GPS"));
    }

    /** The service the device runs for GpsService, reached by binding as the screens do. */
    private GpsService boundService() {
        // The one-element array lets the connection callback hand out the service.
        GpsService[] service = new GpsService[1];
        app.bindService(new Intent(app, GpsService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((GpsService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection is delivered on the main looper, so it must run before service[0] is
        // read. The binder is the one Host.prepareDevice registered, so this is the service
        // instance it built.
        idle();
        return service[0];
    }

    /** Delivers a start of the service to it, as the device does after startForegroundService. */
    private GpsService deliverStart() {
        // startForegroundService only records the intent in the shadow, so the test delivers it to
        // the bound instance itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GpsService.class.getName(), start.getComponent().getClassName());
        GpsService service = boundService();
        service.onStartCommand(start, 0, 1);
        // In the foreground, with its notification shown.
        assertSame(shadowOf(service).getLastForegroundNotification(),
                shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
        assertEquals("Recording", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle().toString());
        return service;
    }

    /**
     * Each segment's length from distanceBetween lands in result[0] and is added to a double.
     * Three points give two segments, 0 to 1 and 1 to 2.
     */
    private static String metres(List<LatLng> route) {
        double total = 0;
        float[] result = new float[1];
        for (int i = 1; i < route.size(); i++) {
            Location.distanceBetween(route.get(i - 1).latitude, route.get(i - 1).longitude,
                    route.get(i).latitude, route.get(i).longitude, result);
            total += result[0];
        }
        // This must match the screen's text character for character, so it uses the same
        // default-locale two-decimal format.
        return String.format(Locale.getDefault(), "%.2f", total);
    }

    @Test
    public void gpsRoute() {
        MainActivity main = Host.startMain().get();
        GoogleMap map = mapOf(find(main, R.id.map));
        // These taps open the fab menu, choose the distance kind, then choose GPS measuring in the
        // dialog, which starts the service.
        main.findViewById(R.id.fab).performClick();
        main.findViewById(R.id.fabLayoutDistannce).performClick();
        dialog().findViewById(R.id.txtDialog_GpsMeasure).performClick();
        idle();
        GpsService service = deliverStart();
        View stop = main.findViewById(R.id.stop);
        assertEquals(View.VISIBLE, stop.getVisibility());

        for (LatLng point : ROUTE) {
            fix(point.latitude, point.longitude, 5f);
        }
        // overlays returns the map's own live list, so it has exactly one polyline holding every
        // fix in order. The same list is checked for emptiness after saving.
        List<Polyline> lines = overlays(map, "polylines");
        assertEquals(1, lines.size());
        assertEquals(ROUTE, lines.get(0).getPoints());
        assertEquals(metres(ROUTE), text(main, R.id.txtDistance));
        assertEquals("Distance Meters", text(main, R.id.txtDistanceType));

        // Stopping opens the save dialog. Saving under a name stops the service, hides the stop
        // button and removes the route's polyline.
        stop.performClick();
        Dialog save = dialog();
        type(save, R.id.etFileName, "Walk");
        click(save, R.id.btnGroupSave);
        assertEquals(GpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(View.GONE, stop.getVisibility());
        assertTrue(lines.isEmpty());
    }

    /** A recording from the label on a fresh start, saved, a fix after it, then a new recording. */
    @Test
    public void recordingFromTheLabelThenAnother() {
        MainActivity main = Host.startMain().get();
        GoogleMap map = mapOf(find(main, R.id.map));
        // The label starts a recording directly, without the fab menu.
        click(main, R.id.txtStartRecording);
        fix(48.85, 2.28, 5f);
        fix(48.851, 2.282, 5f);
        assertEquals("Distance Meters", text(main, R.id.txtDistanceType));
        click(main, R.id.stop);
        type(dialog(), R.id.etFileName, "Walk");
        click(dialog(), R.id.btnGroupSave);
        assertEquals("Start Recording", text(main, R.id.txtStartRecording));

        // This fix comes between recordings, so it must not appear in the next route.
        fix(48.87, 2.31, 5f);
        click(main, R.id.txtStartRecording);
        for (LatLng point : ROUTE) {
            fix(point.latitude, point.longitude, 5f);
        }
        // The polyline is exactly ROUTE and the distance is its own total, so nothing from the
        // first recording or the stray fix carried over.
        assertEquals(ROUTE, ((Polyline) overlays(map, "polylines").get(0)).getPoints());
        assertEquals(metres(ROUTE), text(main, R.id.txtDistance));
    }

    /** The screen left and come back to twice during a recording, then closed. */
    @Test
    public void leavingTheScreenKeepsTheRecordingAndClosingItLetsGo() {
        ActivityController<MainActivity> controller = Host.startMain();
        MainActivity main = controller.get();
        GoogleMap map = mapOf(find(main, R.id.map));
        click(main, R.id.txtStartRecording);
        fix(ROUTE.get(0).latitude, ROUTE.get(0).longitude, 5f);
        LocationManager gps = app.getSystemService(LocationManager.class);
        // Recording adds a GPS request to the screen's own, so recorder is the count without the
        // screen's request.
        int recorder = shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size() - 1;
        for (int i = 0; i < 2; i++) {
            // Stopping the screen must drop only its own request, and resuming it must add exactly
            // one back. Two rounds catch a request that piles up each time.
            controller.pause().stop();
            idle();
            // The screen's own location updates stop; the recording's go on.
            assertEquals(recorder, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
            controller.restart().resume();
            idle();
            assertEquals(recorder + 1, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        }
        fix(ROUTE.get(1).latitude, ROUTE.get(1).longitude, 5f);
        fix(ROUTE.get(2).latitude, ROUTE.get(2).longitude, 5f);
        // Fixes after the screen came back still join the same route.
        assertEquals(ROUTE, ((Polyline) overlays(map, "polylines").get(0)).getPoints());

        controller.pause().stop().destroy();
        // Destroying the screen unbinds every service connection it held.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // This broadcast claims a running recording after the screen is gone; the destroyed
        // screen's label still reads Start Recording afterwards.
        Intent route = new Intent("GPS").putExtra("IS_RUNNING", true).putExtra("LatLongList", new ArrayList<>(ROUTE));
        LocalBroadcastManager.getInstance(app).sendBroadcast(route);
        idle();
        assertEquals("Start Recording", text(main, R.id.txtStartRecording));
    }

    @Test
    public void recordingBroadcastsTheGrowingRouteAndItsDistance() {
        // No activity runs here, only the prepared device and the bound service.
        Host.prepareDevice();
        boolean[] stopped = new boolean[1];
        // The stopped flag drives both start and stop, so flipping it turns the recording from
        // running to stopped as the service sees it.
        ServiceCallbacks screen = new ServiceCallbacks() {
            @Override
            public void doSomething() {
            }

            @Override
            public String distance() {
                return GpsService.distance;
            }

            @Override
            public boolean start() {
                return !stopped[0];
            }

            @Override
            public boolean stop() {
                return stopped[0];
            }
        };
        // As MainActivity starts a recording (it is bound to the service since its start).
        PrefManager.setIsRunning(true);
        app.startForegroundService(new Intent(app, GpsService.class));
        GpsService service = deliverStart();
        service.setCallbacks(screen);
        // GPSTracker is called directly with the application context, where an activity would
        // otherwise make the call.
        service.GPSTracker(app, null);

        for (int i = 0; i < ROUTE.size(); i++) {
            fix(ROUTE.get(i).latitude, ROUTE.get(i).longitude, 5f);
            // Each fix produces exactly one broadcast.
            assertEquals(i + 1, broadcasts.size());
            Intent last = broadcasts.get(i);
            // Each broadcast carries the whole route so far, not only the newest point, together
            // with its distance.
            assertEquals(ROUTE.subList(0, i + 1), last.getSerializableExtra("LatLongList"));
            assertTrue(last.getBooleanExtra("IS_RUNNING", false));
            // The Distance extra is the total joined to the unit by "#". After the second fix, for
            // example, it is the first segment's length followed by "#Meters".
            assertEquals(metres(ROUTE.subList(0, i + 1)) + "#Meters", last.getStringExtra("Distance"));
        }

        // A screen whose recording is stopped gets no more points.
        stopped[0] = true;
        // With stop true, a further fix sends no broadcast, so the count stays at three.
        fix(48.87, 2.31, 5f);
        assertEquals(ROUTE.size(), broadcasts.size());
    }
}
