/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging). No push
 * server can be had here, so a push arrives the way the platform delivers one to the app: an
 * Intent with action com.google.firebase.MESSAGING_EVENT started at the service, its extras
 * holding the message ("gcm.notification.title", "gcm.notification.body").
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
