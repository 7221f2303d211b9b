/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (play-services-ads). There is no ad
 * server here, so no interstitial is ever filled: each load is answered with
 * onAdFailedToLoad(code 3, "No fill") on the main looper, and no instance is ever made.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    private static final int ERROR_CODE_NO_FILL = 3;

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill")));
    }

    public abstract void show(Activity activity);
}
