/*
 * Drives the looped background music through the Utilities wrappers, from creation to stop. It
 * checks looping, the pause position, resuming and release against Robolectric's clock.
 */
package com.ixrevik.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;

import com.ixrevik.quizcommon.AppActivity;
import com.ixrevik.quizcommon.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoopMediaPlayerTest {

    @Test
    public void musicLoopsPausesResumesAndStops() {
        AppActivity app = AppStartTest.launch();
        String path = new File(app.getCacheDir(), "theme.mp3").getAbsolutePath();
        // The shadow player prepares only sources it knows, so the file's URI is registered with
        // 60000 ms of media; the absolute path sends LoopMediaPlayer.create down its file branch.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(path))),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        Utilities.createLoopMediaPayer(path);
        MediaPlayer player = Utilities.loopMediaPlayer.mediaPlayer;
        Utilities.playAudio();
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        // SystemClock.sleep moves Robolectric's clock, so the position after pausing is exactly
        // 1500 ms.
        SystemClock.sleep(1500);
        Utilities.pauseAudio();
        assertFalse(player.isPlaying());
        int paused = player.getCurrentPosition();
        assertEquals(1500, paused);
        // This second passes while the player is paused, so resuming must go on from 1500 ms, not
        // from 2500 ms.
        SystemClock.sleep(1000);
        Utilities.resumeAudio();
        assertTrue(player.isPlaying());
        assertEquals(paused, player.getCurrentPosition());

        Utilities.stopAudio();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Stopping releases the player and clears the static field; the play and resume calls that
        // follow must then do nothing rather than throw.
        assertNull(Utilities.loopMediaPlayer);
        Utilities.playAudio();
        Utilities.resumeAudio();
    }
}
