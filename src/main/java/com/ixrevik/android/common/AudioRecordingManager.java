/*
 * Records microphone audio into files in the activity's external cache directory, then lists and
 * measures those files, all through static state. The constructor stores the activity and replaces
 * the shared MediaRecorder, releasing any earlier one, so an instance must exist before any static
 * method is used. startRecording and stopRecording work as a pair around the
 * isMediaRecorderAvailable flag. Start clears the flag once the recorder is set up, and stop acts
 * only while it is cleared, then sets it back and returns the file path. getRecordingList and
 * getAudioDuration read the cache directory and file metadata without touching the recorder.
 */
package com.ixrevik.android.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import java.io.IOException;

public class AudioRecordingManager {

    private static final String LOG_TAG = "RecordingLogs :";

    /**
     * One recorder is shared by every instance; each new instance releases the old one and creates
     * a fresh one.
     */
    public static MediaRecorder mediaRecorder ;
    public static String mediaFileName;
    public static Activity mActivity;
    /**
     * True while nothing is recording, so a second startRecording without a stop in between does
     * nothing.
     */
    public static boolean isMediaRecorderAvailable = true;
    public static boolean isRecordingPermissionGranteed = true;

    public AudioRecordingManager(Activity activity){
        mActivity = activity;
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = new MediaRecorder();
    }

    public static boolean isMicPresent() {
        return mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public static void startRecording(String datetimestamp){
        // Permission is read again on each start, and stopRecording refuses to stop while this
        // value is false.
        isRecordingPermissionGranteed = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if(( isMediaRecorderAvailable && isMicPresent() && isRecordingPermissionGranteed)){
            // Cleared before prepare; set again, with the recorder reset, if prepare or start throws.
            isMediaRecorderAvailable = false;
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            // The caller's string is used as the bare file name with no extension added, e.g.
            // "rec1" becomes the cache path plus "/rec1".
            mediaFileName =  mActivity.getExternalCacheDir().getAbsolutePath() + "/" + datetimestamp;
            mediaRecorder.setOutputFile(mediaFileName);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaRecorder.reset();
                isMediaRecorderAvailable = true;
            } catch (IOException e) {
                e.printStackTrace();
                mediaRecorder.reset();
                isMediaRecorderAvailable = true;
            }
        }
    }

    public static String stopRecording(){
        try {
            if(!isMediaRecorderAvailable && isRecordingPermissionGranteed){
                mediaRecorder.stop();
                isMediaRecorderAvailable = true;
                return mediaFileName;
            }
        } catch (Exception  e) {
            e.printStackTrace();
            // A failed stop resets the recorder and frees the flag, so the next start can
            // configure it again.
            mediaRecorder.reset();
            isMediaRecorderAvailable = true;
        }

        // An empty string means nothing was recording, permission was not granted, or stop threw.
        return "";
    }

    public static String[] getRecordingList(){
        int permission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO);
        String[] array = null;

        if(permission != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS_RECORD_AUDIO = {
                    Manifest.permission.RECORD_AUDIO,
            };
            // The request is asynchronous, so the directory is listed below whatever the user
            // answers.
            ActivityCompat.requestPermissions(mActivity, PERMISSIONS_RECORD_AUDIO, 0 );
        }

        array = mActivity.getExternalCacheDir().list();
        String rootFolderPath = mActivity.getExternalCacheDir().getAbsolutePath();

        // Turns the bare names into absolute paths, e.g. "rec1" becomes the cache path plus
        // "/rec1".
        for(int i=0; i<array.length; i++){
            array[i] = rootFolderPath + "/" + array[i];
        }

        return  array;
    }

    public static String getAudioDuration(String fileName){
        Uri uri = Uri.parse(fileName);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(mActivity.getApplicationContext(), uri);
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The metadata holds milliseconds as text, and integer division truncates, so "2500"
        // returns "2".
        int milliseconds = Integer.parseInt(durationStr);
        int seconds =  milliseconds / 1000;
        return Integer.toString(seconds);
    }
}
