package com.ixrevik.admobadhelper;

import android.app.Activity;

/**
 * Helper for AdMob smart native ads, kept by CommonQuizApp; it holds the activity that shows them.
 */
public class AdmobSmartNativeAdHelper {
    public final Activity activity;

    public AdmobSmartNativeAdHelper(Activity activity) {
        this.activity = activity;
    }
}
