/*
 * Stores the last searched position as two strings in the private "SESSION" preferences file.
 * Latitude and longitude are independent keys with separate setters, so storing a position takes a
 * call to each setter.
 */
package com.lanlenor.geomeasure.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last map position the user searched for, as text. Both getters give "" until a value
 * has been stored.
 */
public class SessionManager {
    private static final String PREF_NAME = "SESSION";
    private static final String KEY_LATITUDE = "LATITUDE";
    private static final String KEY_LONGITUDE = "LONGITUDE";
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getLatitude() {
        return pref.getString(KEY_LATITUDE, "");
    }

    public void setlatitude(String latitude) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_LATITUDE, latitude);
        // commit finishes the write before returning, so a getLatitude call right after sees the
        // new value.
        editor.commit();
    }

    public String getlongitude() {
        return pref.getString(KEY_LONGITUDE, "");
    }

    public void setlongitude(String longitude) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_LONGITUDE, longitude);
        // This write is separate from the latitude's, so a read between the two setter calls can
        // see a new latitude beside the old longitude.
        editor.commit();
    }
}
