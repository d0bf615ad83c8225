package com.ixrevik.admobadhelper;

import android.app.Activity;

/**
 * Helper for AdMob native ads, kept by CommonQuizApp; it holds the activity that shows them.
 */
public class AdmobNativeAdHelper {
    public final Activity activity;

    public AdmobNativeAdHelper(Activity activity) {
        this.activity = activity;
    }
}
