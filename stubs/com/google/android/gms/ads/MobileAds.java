/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (play-services-ads). There is no ad server
 * here, so there is nothing to initialise: every ad request is answered "no fill".
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
