package com.ixrevik.admobadhelper;

import android.app.Activity;

/**
 * Helper for AdMob interstitial ads shown on exit, kept by CommonQuizApp; it holds the activity that shows them.
 */
public class AdmobExitInterstitialAdHelper {
    public final Activity activity;

    public AdmobExitInterstitialAdHelper(Activity activity) {
        this.activity = activity;
    }
}
