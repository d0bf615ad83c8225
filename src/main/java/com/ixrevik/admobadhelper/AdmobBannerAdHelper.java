package com.ixrevik.admobadhelper;

import android.app.Activity;

/**
 * Helper for AdMob banner ads, kept by CommonQuizApp; it holds the activity that shows them.
 */
public class AdmobBannerAdHelper {
    public final Activity activity;

    public AdmobBannerAdHelper(Activity activity) {
        this.activity = activity;
    }
}
