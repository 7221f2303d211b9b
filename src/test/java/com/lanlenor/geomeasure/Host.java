package com.lanlenor.geomeasure;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import com.lanlenor.geomeasure.activity.LaunchActivity;
import com.lanlenor.geomeasure.activity.MainActivity;
import com.lanlenor.geomeasure.gpsSevice.GpsService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the part of the device that Robolectric leaves to the test: location permission and the GPS
 * provider on, GpsService bound for real, then the launcher started and its next screen shown.
 */
public final class Host {
    private Host() {
    }

    public static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsService service = Robolectric.buildService(GpsService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, GpsService.class));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GpsService.class),
                new ComponentName(app, GpsService.class), binder);
    }

    /** Starts LaunchActivity as the launcher does and returns the MainActivity it hands on to. */
    public static ActivityController<MainActivity> startMain() {
        prepareDevice();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Puts the public folders (Download, Documents, ...) under the external storage root, as a
     * device has them (Robolectric keeps the two apart), and grants storage access as the user
     * does when asked. FileProvider keeps its roots in a static cache that outlives a test, while
     * each test has its own storage folder, so the cache is emptied.
     */
    public static void prepareStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(
                android.os.Environment.getExternalStorageDirectory().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A port on 127.0.0.1 with nothing listening: a server that is down. */
    public static int closedPort() throws java.io.IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }
}
