/*
 * Checks how the app gets on-demand asset packs. Asking for the location of an absent pack returns
 * an empty path and starts a fetch. That fetch is posted work, so it runs only when the test idles
 * the main looper. Each finished pack is then reported once through
 * Utilities.onPackDownloadComplete. Packs that wait for Wi-Fi at 150 MiB or more make the app ask,
 * once, whether it may use cellular data.
 */
package com.ixrevik.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.ixrevik.quizcommon.AppActivity;
import com.ixrevik.quizcommon.AppStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetPackTest.ShadowUtilities.class)
public class AssetPackTest {
    /**
     * Static because the shadow method that fills it is static; the order of entries is the order
     * in which packs were reported.
     */
    private static final List<String> completed = new ArrayList<>();
    private AppActivity app;

    /** Stands for the game's native library. */
    @Implements(Utilities.class)
    public static class ShadowUtilities {
        @Implementation
        public static void onPackDownloadComplete(String packName) {
            completed.add(packName);
        }
    }

    @Before
    public void start() {
        // Launching first wires the helpers, then the report list, the once-only dialog flag and
        // the captured logs are reset so nothing from an earlier test reaches the assertions.
        app = AppStartTest.launch();
        completed.clear();
        Utilities.waitForWifiConfirmationShown = false;
        ShadowLog.clear();
    }

    @Test
    public void missingPackIsFetchedAndReported() {
        assertEquals("", Utilities.getPackLocation("animals"));
        // The pack manager posts its fetch to the main looper, so no folder is made and nothing is
        // reported until the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("animals"), completed);

        String assets = new File(app.getFilesDir(), "assetpacks/animals/assets").getAbsolutePath();
        assertEquals(assets, Utilities.getPackLocation("animals"));
    }

    @Test
    public void repeatedRequestsReportEachPackOnce() {
        Utilities.getPackLocation("birds");
        // A second request for birds before the looper runs must not produce a second report.
        Utilities.getPackLocation("birds");
        Utilities.getPackLocation("fish");
        shadowOf(Looper.getMainLooper()).idle();
        Utilities.getPackLocation("cats");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("birds", "fish", "cats"), completed);
    }

    @Test
    public void largePackWaitingForWifiAsksOnceForCellularData() {
        // Both packs are exactly 150 MiB, 150 × 1024 × 1024 = 157286400 bytes, the size at which
        // the app is expected to ask.
        setWaitingForWifi("big", 157286400);
        setWaitingForWifi("big2", 157286400);
        Utilities.getPackLocation("big");
        Utilities.getPackLocation("big2");
        shadowOf(Looper.getMainLooper()).idle();

        // The pack manager answers the confirmation with RESULT_CANCELED, so exactly one denial
        // line shows the dialog was shown once for two packs, and no pack is reported.
        assertEquals(1, ShadowLog.getLogsForTag(Utilities.TAG).stream()
                .filter(item -> item.msg.equals("Confirmation dialog has been denied by the user.")).count());
        assertTrue(completed.isEmpty());
    }

    @Test
    public void packJustUnder150MiBDoesNotAsk() {
        setWaitingForWifi("small", 157286399);
        Utilities.getPackLocation("small");
        shadowOf(Looper.getMainLooper()).idle();

        // One byte under the threshold, so the dialog flag stays false and the utility tag logs
        // nothing at all.
        assertFalse(Utilities.waitForWifiConfirmationShown);
        assertTrue(ShadowLog.getLogsForTag(Utilities.TAG).isEmpty());
    }

    /**
     * Makes getPackStates return WAITING_FOR_WIFI for this pack, with bytes as the state's last
     * value, instead of a status derived from the files dir.
     */
    private void setWaitingForWifi(String pack, long bytes) {
        AssetPackManagerFactory.getInstance(app).setPackState(pack,
                new AssetPackState(pack, AssetPackStatus.WAITING_FOR_WIFI, 0, 0, bytes));
    }
}
