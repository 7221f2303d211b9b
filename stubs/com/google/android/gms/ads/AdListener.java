/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (play-services-ads). There is no ad server
 * here, so an AdView only ever calls onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
