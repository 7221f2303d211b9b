/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging). No push server
 * can be had here, so the registration token is made on the device: a random UUID made the first
 * time it is asked for and kept in the application's SharedPreferences, so it stays the same
 * across runs as an FCM token does.
 *
 * getInstance() takes no Context (Firebase finds its application through an init provider in
 * its own manifest); this stand-in asks the framework's android.app.ActivityThread for the
 * current application instead. That class is hidden from the SDK, hence the reflection.
 */
package com.google.firebase.messaging;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.CompletedTask;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFS_NAME = "FirebaseMessagingStandIn";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The application is looked up on each call, not kept, so the token always lives in the
     * preferences of the application that is running now.
     */
    public Task<String> getToken() {
        SharedPreferences preferences = currentApplication().getSharedPreferences(PREFS_NAME, 0);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        return new CompletedTask<>(token);
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No current application", e);
        }
    }
}
