/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback (play-services-ads). There
 * is no ad server here, so InterstitialAd.load only ever calls onAdFailedToLoad.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
