/*
 * Keeps four ad unit ids in the private "ADS" preferences file, one key for each. Each setter
 * opens its own editor and commits, so a getter called right after a setter returns the new id.
 * Only the banner and interstitial ids have getters here; the native and video ids are written but
 * this class gives no way to read them back.
 */
package com.lanlenor.geomeasure.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the ad unit ids (banner, interstitial, native, video). ShowAdmobAds reads the banner and
 * interstitial ids back; each getter gives "" until its id has been stored.
 */
public class PrefHandler {
    private static final String PREF_NAME = "ADS";
    private static final String KEY_BANNER = "BANNER";
    private static final String KEY_INTERSTITIAL = "INTERSTITIAL";
    private static final String KEY_NATIVE = "NATIVE";
    private static final String KEY_VIDEO = "VIDEO";
    private final SharedPreferences pref;

    public PrefHandler(Context context) {
        // Every instance opens the same named file, so an id stored through one PrefHandler is
        // read back through any other.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getBannerAds() {
        return pref.getString(KEY_BANNER, "");
    }

    public void setBannerAds(String bannerAds) {
        // commit writes before it returns and blocks the calling thread until then; its boolean
        // result is not checked.
        pref.edit().putString(KEY_BANNER, bannerAds).commit();
    }

    public String getInterstialAds() {
        return pref.getString(KEY_INTERSTITIAL, "");
    }

    public void setInterstialAds(String interstialAds) {
        pref.edit().putString(KEY_INTERSTITIAL, interstialAds).commit();
    }

    public void setNativeAds(String nativeAds) {
        pref.edit().putString(KEY_NATIVE, nativeAds).commit();
    }

    public void setVideoAds(String videoAds) {
        pref.edit().putString(KEY_VIDEO, videoAds).commit();
    }
}
