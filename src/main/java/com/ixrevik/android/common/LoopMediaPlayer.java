package com.ixrevik.android.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Plays one sound file in a loop. An absolute path names that file; any other name is a path
 * inside the app's assets, where the game keeps its sounds.
 */
public class LoopMediaPlayer {
    private static final String TAG = "LoopMediaPlayer";

    final MediaPlayer mediaPlayer = new MediaPlayer();

    public static LoopMediaPlayer create(Context context, String fileName) {
        LoopMediaPlayer player = new LoopMediaPlayer();
        try {
            if (fileName.startsWith("/")) {
                player.mediaPlayer.setDataSource(context, Uri.fromFile(new File(fileName)));
            } else {
                AssetFileDescriptor afd = context.getAssets().openFd(fileName);
                player.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            player.mediaPlayer.setLooping(true);
            player.mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "Can not open " + fileName + ": " + e);
        }
        return player;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void playAudio() {
        mediaPlayer.start();
    }

    public void pauseAudio() {
        mediaPlayer.pause();
    }

    /** Goes on from the position where pauseAudio left it. */
    public void resumeAudio() {
        mediaPlayer.start();
    }

    public void stopAudio() {
        mediaPlayer.stop();
        mediaPlayer.release();
    }
}
