package com.lanlenor.geomeasure.Ads;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lanlenor.geomeasure.utilities.PrefHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Puts the app's ads on screen with the unit ids stored in PrefHandler. Both calls only start the
 * load and return at once; the ad appears when the ad SDK reports it loaded.
 */
public class ShowAdmobAds {
    private static final String TAG = "ShowAdmobAds";

    /**
     * Replaces whatever adLayout holds with a banner for the stored banner unit id.
     */
    public static void loadBannerAdmob(Activity activity, LinearLayout adLayout) {
        MobileAds.initialize(activity);
        AdView adView = new AdView(activity);
        adView.setAdUnitId(new PrefHandler(activity).getBannerAds());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "banner loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "banner failed: " + loadAdError.getCode() + " " + loadAdError.getMessage());
            }
        });
        adLayout.removeAllViews();
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads one interstitial for the stored interstitial unit id and shows it over activity as
     * soon as it has loaded.
     */
    public static void loadInterstitialAds(Activity activity) {
        MobileAds.initialize(activity);
        InterstitialAd.load(activity, new PrefHandler(activity).getInterstialAds(), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, "interstitial failed: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                    }
                });
    }
}
