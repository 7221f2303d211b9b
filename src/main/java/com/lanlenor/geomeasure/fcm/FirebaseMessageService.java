/*
 * Posts each incoming push message as a system notification that opens LaunchActivity, and saves
 * every new device token to preferences through PrefManager. onMessageReceived must store the
 * application context before createNotification runs, because the notification's intent is built
 * from that field.
 */
package com.lanlenor.geomeasure.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.activity.LaunchActivity;
import com.lanlenor.geomeasure.database.PrefManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessageService extends FirebaseMessagingService {
    private static final String TAG = "AndroidFCMService";
    Context context;
    /**
     * This instance is built while the service object is being constructed;
     * sendRegistrationToServer replaces it, so the token is saved through a PrefManager created
     * once the service is running.
     */
    PrefManager prefManager = new PrefManager(this);

    private void createNotification(RemoteMessage.Notification notification) {

        Intent intent = new Intent(context, LaunchActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LaunchActivity instead
        // of starting a second copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT  | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1")
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Notification channels exist only from Android 8.0, and the id "1" created here matches
        // the one passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1", "Geo Measure",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("1");
        }

        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        prefManager = new PrefManager(this);
        prefManager.setFCMDeviceToken(refreshedToken);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        context = getApplicationContext();
        try {
            // A data-only message has no notification part, so getNotification returns null; the
            // NullPointerException is caught and nothing is posted.
            createNotification(remoteMessage.getNotification());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
