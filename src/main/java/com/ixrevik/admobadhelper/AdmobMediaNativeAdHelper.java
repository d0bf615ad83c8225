package com.ixrevik.admobadhelper;

import android.app.Activity;

/**
 * Helper for AdMob native ads with media, kept by CommonQuizApp; it holds the activity that shows them.
 */
public class AdmobMediaNativeAdHelper {
    public final Activity activity;

    public AdmobMediaNativeAdHelper(Activity activity) {
        this.activity = activity;
    }
}
