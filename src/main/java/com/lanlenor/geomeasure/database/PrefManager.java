/*
 * Reads and writes the app's small persistent settings: a running flag, a don't-show-dialog flag,
 * the area and distance measure types, the current map shape, the map type and shape, and the
 * messaging device token. The constructor stores its Context in a static field that every method
 * uses, whether static or not. So an instance must exist before any call, and the most recent
 * constructor call decides which Context is used. Every setting except the two flags lives in its
 * own preferences file named after its key. Every setter writes with commit, which blocks until
 * the value is on disk.
 */
package com.lanlenor.geomeasure.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {
    /**
     * This field is shared by all instances and stays null until the first constructor call, so
     * calling a getter before then fails.
     */
    private static Context context;
    private static String IS_RUNNING = "IS_RUNNING";
    /**
     * Despite the key's name, this stores the don't-show-dialog choice that isDontShowDialog
     * returns.
     */
    private static String IS_SHOW_DIALOG = "IS_SHOW_DIALOG";

    public PrefManager(Context context) {
        PrefManager.context = context;
    }

    public static Boolean getIsRunning() {
        // Both flags live in the default shared preferences and read false until they are first
        // set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_RUNNING, false);
    }

    public static Boolean isDontShowDialog() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_SHOW_DIALOG, false);
    }

    public static void setIsRunning(Boolean is_running) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(IS_RUNNING, is_running);
        editor.commit();
    }

    public static void setDontShowDialog(Boolean isChecked) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(IS_SHOW_DIALOG, isChecked);
        editor.commit();
    }

    // MEASURETYPE FOR AREA
    public String getMeasureTypeArea() {
        SharedPreferences setting = context.getSharedPreferences("MEASURETYPE_AREA", Context.MODE_PRIVATE);
        // Returns "1" until a measure type has been saved; the distance measure type below has the
        // same default.
        return setting.getString("MEASURETYPE_AREA", "1");
    }

    public void setMeasureTypeArea(String measure) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MEASURETYPE_AREA", Context.MODE_PRIVATE).edit();
        editor.putString("MEASURETYPE_AREA", measure);
        editor.commit();
    }

    // MEASURETYPE FOR DISTANCE
    public String getMeasureTypeDistance() {
        SharedPreferences setting = context.getSharedPreferences("MEASURETYPE_DISTANCE", Context.MODE_PRIVATE);
        return setting.getString("MEASURETYPE_DISTANCE", "1");
    }

    public void setMeasureTypeDistance(String measure) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MEASURETYPE_DISTANCE", Context.MODE_PRIVATE).edit();
        editor.putString("MEASURETYPE_DISTANCE", measure);
        editor.commit();
    }


    // MAP CURRENT SHAPE
    public String getMapCurrentShape() {
        SharedPreferences setting = context.getSharedPreferences("MAPCURRENTSHAPE", Context.MODE_PRIVATE);
        // Defaults to "Distance"; the list fragments write "Area" or "Distance" here when their
        // views are created.
        return setting.getString("MAPCURRENTSHAPE", "Distance");
    }

    public void setMapCurrentShape(String mapCurrentShape) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MAPCURRENTSHAPE", Context.MODE_PRIVATE).edit();
        editor.putString("MAPCURRENTSHAPE", mapCurrentShape);
        editor.commit();
    }

    // MAP TYPE
    public int getMapType() {
        SharedPreferences setting = context.getSharedPreferences("MAPTYPE", Context.MODE_PRIVATE);
        // Map type and map shape both read 1 until they are set.
        return setting.getInt("MAPTYPE", 1);
    }

    public void setMapType(int mapType) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MAPTYPE", Context.MODE_PRIVATE).edit();
        editor.putInt("MAPTYPE", mapType);
        editor.commit();
    }

    // MAP SHAPE
    public int getMapShape() {
        SharedPreferences setting = context.getSharedPreferences("MAPSHAPE", Context.MODE_PRIVATE);
        return setting.getInt("MAPSHAPE", 1);
    }

    /**
     * Takes an Integer that putInt unboxes, so passing null throws.
     */
    public void setMapShape(Integer mapShape) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MAPSHAPE", Context.MODE_PRIVATE).edit();
        editor.putInt("MAPSHAPE", mapShape);
        editor.commit();
    }

    // FCM DEVICETOKEN


    public String getFCMDeviceToken() {
        SharedPreferences setting = context.getSharedPreferences("FCMTOKEN", Context.MODE_PRIVATE);
        // Stays empty until the messaging service receives a token.
        return setting.getString("FCMTOKEN", "");
    }

    public void setFCMDeviceToken(String FCMDeviceToken) {
        SharedPreferences.Editor editor = context.getSharedPreferences("FCMTOKEN", Context.MODE_PRIVATE).edit();
        editor.putString("FCMTOKEN", FCMDeviceToken);
        editor.commit();
    }

}
