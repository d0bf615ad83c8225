package com.ixrevik.admobadhelper;

import android.app.Activity;

/**
 * Helper for AdMob interstitial ads, kept by CommonQuizApp; it holds the activity that shows them.
 */
public class AdmobInterstitialAdHelper {
    public final Activity activity;

    public AdmobInterstitialAdHelper(Activity activity) {
        this.activity = activity;
    }
}
