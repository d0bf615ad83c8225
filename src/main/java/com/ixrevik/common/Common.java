package com.ixrevik.common;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixrevik.android.common.AudioRecordingManager;
import com.ixrevik.android.common.DeviceInfo;
import com.ixrevik.android.common.Utilities;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The games' base activity. Wires the shared static helpers before the engine starts, so they are
 * ready for any game call.
 */
public class Common extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utilities.initAppActivity(this);
        Utilities.initAppContaxt(getApplicationContext());
        Utilities.initAppTracker(FirebaseAnalytics.getInstance(this));
        DeviceInfo.DeviceInfoInit(this);
        new AudioRecordingManager(this);
        super.onCreate(savedInstanceState);
    }
}
