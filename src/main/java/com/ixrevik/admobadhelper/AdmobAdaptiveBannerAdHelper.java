package com.ixrevik.admobadhelper;

import android.app.Activity;

/**
 * Helper for AdMob adaptive banner ads, kept by CommonQuizApp; it holds the activity that shows them.
 */
public class AdmobAdaptiveBannerAdHelper {
    public final Activity activity;

    public AdmobAdaptiveBannerAdHelper(Activity activity) {
        this.activity = activity;
    }
}
