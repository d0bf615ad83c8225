/*
 * Checks the static recording API of AudioRecordingManager on a launched app. It covers starting a
 * named recording, stopping it to get its path in the external cache dir, listing recordings and
 * reading a recording's length. Shadows turn the microphone feature and the RECORD_AUDIO
 * permission on and off. The recorder shadow can also fail start or stop once, to show that each
 * failure leaves the manager ready for the next recording.
 */
package com.ixrevik.android.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;

import com.ixrevik.quizcommon.AppActivity;
import com.ixrevik.quizcommon.AppStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Recording, the recording list and a recording's length, from the started app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingTest.ShadowBusyRecorder.class)
public class RecordingTest {
    /** A device's recorder: start fails while another app holds the microphone, stop fails before audio came. */
    @Implements(MediaRecorder.class)
    public static class ShadowBusyRecorder extends ShadowMediaRecorder {
        /**
         * One-shot flags: each is cleared before its exception is thrown, so only the next call
         * fails and later tests get a normal recorder again.
         */
        static boolean failStart;
        static boolean failStop;

        @Implementation
        protected void start() {
            if (failStart) {
                failStart = false;
                throw new IllegalStateException("microphone in use");
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            if (failStop) {
                failStop = false;
                throw new RuntimeException("stop failed: no audio yet");
            }
            super.stop();
        }
    }

    private AppActivity app;
    private String cache;

    @Before
    public void start() {
        app = AppStartTest.launch();
        // Recordings are expected directly in this folder, named by the string given to
        // startRecording.
        cache = app.getExternalCacheDir().getAbsolutePath();
    }

    private void setMicrophone(boolean present) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, present);
    }

    private void grantRecordAudio() {
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void recordingGoesToTheCacheDir() {
        setMicrophone(true);
        grantRecordAudio();
        AudioRecordingManager.startRecording("20261217103000");
        // The name passed to startRecording becomes the file name, and stopRecording returns the
        // full path.
        assertEquals(cache + "/20261217103000", AudioRecordingManager.stopRecording());
    }

    @Test
    public void nothingRecordsWithoutPermissionOrMicrophone() {
        setMicrophone(true);
        // The permission has not been granted yet, so nothing records and stop gives an empty
        // string.
        AudioRecordingManager.startRecording("denied");
        assertEquals("", AudioRecordingManager.stopRecording());

        grantRecordAudio();
        setMicrophone(false);
        // Having the permission but no microphone feature is refused too, so both checks are
        // needed before a recording starts.
        AudioRecordingManager.startRecording("no_mic");
        assertEquals("", AudioRecordingManager.stopRecording());

        setMicrophone(true);
        AudioRecordingManager.startRecording("granted");
        assertEquals(cache + "/granted", AudioRecordingManager.stopRecording());
    }

    @Test
    public void secondStartIsIgnoredAndIdleStopGivesNothing() {
        setMicrophone(true);
        grantRecordAudio();
        // Stop with nothing running gives an empty string; the second start while first is running
        // is ignored, so stop returns the path for first.
        assertEquals("", AudioRecordingManager.stopRecording());
        AudioRecordingManager.startRecording("first");
        AudioRecordingManager.startRecording("second");
        assertEquals(cache + "/first", AudioRecordingManager.stopRecording());
    }

    @Test
    public void failedStartOrStopLeavesRecordingUsable() {
        setMicrophone(true);
        grantRecordAudio();
        ShadowBusyRecorder.failStart = true;
        AudioRecordingManager.startRecording("busy");
        // The failed start leaves nothing to stop, so stop gives "", and the manager must not stay
        // in a recording state.
        assertEquals("", AudioRecordingManager.stopRecording());

        AudioRecordingManager.startRecording("short");
        ShadowBusyRecorder.failStop = true;
        // A stop that fails mid-recording also gives "", and the recording named again that
        // follows shows that the state was reset.
        assertEquals("", AudioRecordingManager.stopRecording());

        AudioRecordingManager.startRecording("again");
        assertEquals(cache + "/again", AudioRecordingManager.stopRecording());
    }

    @Test
    public void recordingListGivesPathsAndAsksForPermission() throws Exception {
        new File(cache, "rec1").createNewFile();
        // A file created directly in the cache dir is listed by its full path; the call also asks
        // for RECORD_AUDIO, which shows as the activity's last permission request.
        assertArrayEquals(new String[] {cache + "/rec1"}, AudioRecordingManager.getRecordingList());
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(app).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void durationIsInWholeSeconds() {
        String path = cache + "/rec2";
        // A duration of 4999 ms is registered for the path parsed as a Uri; only whole seconds are
        // kept, by truncation, so the answer is "4", not "5".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app.getApplicationContext(), Uri.parse(path)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4999");
        assertEquals("4", AudioRecordingManager.getAudioDuration(path));
    }
}
