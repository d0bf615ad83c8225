package com.ixrevik.quizcommon;

import android.os.Bundle;

/**
 * The launcher activity: a quiz game with its AdMob helpers set up.
 */
public class AppActivity extends CommonQuizApp {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeAdMobAdsSDK();
    }
}
