package com.lanlenor.geomeasure.gpsSevice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.database.PrefManager;
import com.lanlenor.geomeasure.utilities.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Records a GPS route while the screen that started it may be in the background. Screens bind to
 * it (LocalBinder), register themselves with setCallbacks and start one recording with
 * GPSTracker. Every fix is added to latLngArrayList and sent as a local "GPS" broadcast with the
 * extras "LatLongList" (a copy of the route so far), "IS_RUNNING" and "Distance". The screens
 * replace latLngArrayList with a new list when they stop a recording.
 */
public class GpsService extends Service implements LocationListener {
    private static final String CHANNEL_ID = "GPS";
    private static final int NOTIFICATION_ID = 1;

    public static ArrayList<LatLng> latLngArrayList = new ArrayList<>();
    /**
     * Length of the recorded route as "value#unit" in the distance unit chosen in the settings.
     * MainActivity.drawPath overwrites it with the value it shows.
     */
    public static String distance = "";

    private final IBinder binder = new LocalBinder();
    private ServiceCallbacks serviceCallbacks;
    private LocationManager locationManager;
    private PrefManager prefManager;

    public class LocalBinder extends Binder {
        public GpsService getService() {
            return GpsService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefManager = new PrefManager(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Started with startForegroundService, so the service must go to the foreground with its
     * notification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "GPS recording",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("Recording")
                .setContentText("Your route is being recorded")
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        return START_NOT_STICKY;
    }

    /**
     * null unregisters the screen.
     */
    public void setCallbacks(ServiceCallbacks callbacks) {
        serviceCallbacks = callbacks;
    }

    /**
     * Starts GPS updates for one recording, delivered on the main thread. The caller draws the
     * route on its own map from the broadcasts, so context and map are not kept here.
     */
    public void GPSTracker(Context context, GoogleMap map) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location) {
        // No screen registered, or one whose recording has been stopped: the fix is dropped.
        if (serviceCallbacks == null || serviceCallbacks.stop()) {
            return;
        }
        latLngArrayList.add(new LatLng(location.getLatitude(), location.getLongitude()));
        distance = Utils.getLineDistance(latLngArrayList, Integer.parseInt(prefManager.getMeasureTypeDistance()));

        // A copy, so a list a receiver holds keeps the points it was sent.
        ArrayList<LatLng> route = new ArrayList<>(latLngArrayList);
        boolean running = PrefManager.getIsRunning();
        Intent intent = new Intent("GPS");
        intent.putExtra("LatLongList", route);
        intent.putExtra("IS_RUNNING", running);
        intent.putExtra("Distance", distance);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
