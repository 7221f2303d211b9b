/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging). No push server can
 * be had here; the message is read from the extras of the MESSAGING_EVENT Intent that
 * FirebaseMessagingService receives, under the keys FCM uses in that Intent.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final Notification notification;

    RemoteMessage(Bundle extras) {
        String title = extras == null ? null : extras.getString(KEY_TITLE);
        String body = extras == null ? null : extras.getString(KEY_BODY);
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    /**
     * The notification payload, or null for a message with neither title nor body (a data-only
     * message).
     */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
