package com.lanlenor.geomeasure.others;

import android.app.Application;
import android.util.Log;

/**
 * The application class named in the manifest. getInstance gives the running application once
 * onCreate has run.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Analytics hook for notable events (for example an API key that hit its limit). No analytics
     * service is wired in, so the event only goes to the log.
     */
    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event category=" + category + " action=" + action + " label=" + label);
    }
}
