/*
 * Checks that launching the app wires the shared static helpers and the AdMob helpers, and gives
 * the other tests their launch method. AppActivity runs the base onCreate first, which sets
 * Utilities, DeviceInfo and AudioRecordingManager, and only then builds the AdMob helpers.
 */
package com.ixrevik.quizcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import com.ixrevik.android.common.AudioRecordingManager;
import com.ixrevik.android.common.DeviceInfo;
import com.ixrevik.android.common.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher activity from the manifest, with the shared helpers wired. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launches the manifest's launcher activity, as the Android host does. */
    public static AppActivity launch() {
        // The launch intent is resolved from the manifest, so the assertion fails if another
        // activity is declared as the launcher.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its onCreate wiring is
        // done before any caller sees it.
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    @Test
    public void startWiresHelpersAndAdMob() {
        AppActivity app = launch();
        assertSame(app, Utilities.appActivity);
        assertSame(app.getApplicationContext(), Utilities.appContext);
        assertSame(app, AudioRecordingManager.mActivity);
        assertEquals("com.ixrevik.quizcommon", DeviceInfo.getPackageName());
        assertEquals("1.0.0", Utilities.getAppVersion());

        Object[] first = helpers(app);
        // launch already built the helpers in onCreate; calling again must build a fresh set, a
        // new object in each of the seven fields, each one holding this activity.
        app.initializeAdMobAdsSDK();
        Object[] second = helpers(app);
        for (int i = 0; i < 7; i++) {
            assertNotSame(first[i], second[i]);
        }
        assertSame(app, app.mAdmobInterstitialHelper.activity);
        assertSame(app, app.mAdmobExitInterstitialHelper.activity);
        assertSame(app, app.admobNativeAdHelper.activity);
        assertSame(app, app.admobSmartNativeAdHelper.activity);
        assertSame(app, app.admobMediaNativeAdHelper.activity);
        assertSame(app, app.admobAdaptiveBannerAdHelper.activity);
        assertSame(app, app.admobBannerAdHelper.activity);
    }

    /**
     * The order must match the indices compared above: seven entries, one per helper field.
     */
    private static Object[] helpers(AppActivity app) {
        return new Object[] {app.mAdmobInterstitialHelper, app.mAdmobExitInterstitialHelper,
                app.admobNativeAdHelper, app.admobSmartNativeAdHelper, app.admobMediaNativeAdHelper,
                app.admobAdaptiveBannerAdHelper, app.admobBannerAdHelper};
    }
}
