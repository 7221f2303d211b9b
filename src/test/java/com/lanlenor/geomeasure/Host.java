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
}
