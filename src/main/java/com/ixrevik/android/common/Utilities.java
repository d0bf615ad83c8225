/*
 * Static helpers for Firebase analytics and messaging, permission-gated export of cached images to
 * a public folder and the media store, looping audio control, remote config and preference writes,
 * and Play asset pack lookup with on-demand download. initAppActivity, initAppContaxt and
 * initAppTracker fill the shared static fields that most methods read, so they must run first. The
 * logging methods that check for a null tracker skip silently when it is missing. getPackLocation
 * returns a path only when the pack is already on the device. Otherwise it starts an asynchronous
 * state check and download, then reports completion through the native onPackDownloadComplete.
 */
package com.ixrevik.android.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Utilities {


	/**
	 * The single looping player: createLoopMediaPayer sets it and stopAudio clears it.
	 */
	public static LoopMediaPlayer loopMediaPlayer;

	public static Context appContext;
	public static Activity appActivity;
	public static FirebaseAnalytics firebaseAnalytics;
	public final static String TAG = "Utilities";
	public static final String PREF_FILE = "billingPref";
	public static final String SKU_APP_OPEN_AD_ENABLED= "app_open_ad_enabled";

	static public void initAppActivity(Activity act){
		appActivity = act;
	}

	static public void initAppContaxt(Context ctxt){
		appContext = ctxt;
	}

	static public void logScreen(final String screen_name) {
		if (firebaseAnalytics != null) {
			String name = screen_name;
			// Several screen names are folded into one reported name by substring match, e.g.
			// "LadyBugActivityMazeGame" is reported as "LadyBugActivityV2". Checks run in order
			// and the first match wins, and any other name passes through unchanged.
			if (screen_name.contains("XylophoneActivityLayer")) {
				name = "XylophoneActivityLayer";
			} else if (screen_name.contains("LadyBugActivityV2") || screen_name.contains("LadyBugActivityPageLayerV2")
					|| screen_name.contains("LadyBugActivityMazeGame") || screen_name.contains("LadyBugActivityFindLadybug")) {
				name = "LadyBugActivityV2";
			} else if (screen_name.contains("SnailActivity")) {
				name = "SnailActivity";
			}

			final String screen = name;
			// The event is posted to the UI thread, and the chosen name is copied into a final
			// local so the runnable can capture it.
			appActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Bundle params = new Bundle();
					params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);
					params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, appActivity.getClass().getSimpleName());
					firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
				}
			});
		}
	}

	static public void vibrateDevice(int durationInMillis) {
	    Log.d(TAG,"VibrationLog Utility::vibrateDevice");
		Vibrator v = (Vibrator) appActivity.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(durationInMillis);
	}

	static public void moveFileToPictures(String filePath) 
	{
		Log.d(TAG,"moveFileToPictures");
		try 
		{
			// Export proceeds only if the write permission is already granted. When this call has
			// just requested it, nothing happens and the call must be repeated after the user
			// answers.
			if (checkAndRequestWriteExternalStoragePermission() && !filePath.isEmpty()) 
			{
                Context appContext = appActivity.getApplicationContext();
                File path = Environment.getExternalStorageDirectory();

                // filePath is a name relative to the paintings_cached_images folder under the app
                // data directory's files folder.
                String captureFileName = appContext.getApplicationInfo().dataDir + "/files/paintings_cached_images/" + filePath;
                File folder = new File(path.toString()+"/ExampleStudio");
                if(!folder.exists()){
                    folder.mkdirs();
                }

                Bitmap cacheImage = BitmapFactory.decodeFile(captureFileName);
                if (cacheImage == null) {
                    // A missing or undecodable source lands in the catch below, which only logs,
                    // so no toast appears.
                    throw new FileNotFoundException(captureFileName);
                }
                // Timestamped names give each export a new file instead of overwriting an earlier
                // one.
                File galleryImageFile = new File(folder, "gs_" + System.currentTimeMillis() + ".png");

                FileOutputStream fileOutStream = new FileOutputStream(galleryImageFile);
                cacheImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutStream);

                fileOutStream.flush();
                fileOutStream.close();
                // Registers a copy with the media store; a null result means the insert failed,
                // and no toast is shown.
                String galleryImageURL = MediaStore.Images.Media.insertImage(
                        appContext.getContentResolver(),
                        galleryImageFile.getAbsolutePath(),
                        galleryImageFile.getName(),
                        galleryImageFile.getName()
                );
                if(null != galleryImageURL){
					appActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(appActivity, "Well done, Image saved to gallery.", Toast.LENGTH_LONG).show();
						}
					});
                }
			}
		} catch(Exception e) {
			Log.d(TAG,"Exception handled");
		}
	}

	/**
	 * Caches a granted result so later calls skip the system check; nothing here resets it to
	 * false.
	 */
	public static boolean isWriteExternalStoragePermissionGranted = false;

	static public boolean checkAndRequestWriteExternalStoragePermission() {
		// Return early if the permission is already known to be granted.
		if (isWriteExternalStoragePermissionGranted){
			return isWriteExternalStoragePermissionGranted;
		}
		
		if (ContextCompat.checkSelfPermission(appActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// The request is asynchronous, so this call still returns false, and only a later call
			// sees the granted state.
			ActivityCompat.requestPermissions(appActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		} else {
			isWriteExternalStoragePermissionGranted = true;
		}

		return isWriteExternalStoragePermissionGranted;
	}

	static public void setUserProperty(String key, String value){
		firebaseAnalytics.setUserProperty(key, value);
		Log.d("UserProperty:", key+ ": " +value);
	}

	static public void sendFBAEvent(String eventName, HashMap<String, String> props){
		Iterator<Map.Entry<String, String>> it = props.entrySet().iterator();
		Bundle bundle = new Bundle();
		while (it.hasNext()) {
			Map.Entry<String, String> pair = it.next();
			String key = pair.getKey();
			String value = pair.getValue();

			try{
				// Values that parse as whole numbers are sent as longs, e.g. "42" becomes 42 while
				// "4.2" or "abc" stay strings, so numeric parameters reach analytics as numbers.
				bundle.putLong(key, Long.parseLong(value));
			}catch (NumberFormatException ex){
				bundle.putString(key, value);
			}
		}

		Log.e(TAG,"sendFBAEvent : Start sending FBA events: " + bundle.toString());
		Log.e(TAG,"sendFBAEvent : Start sending FBA events: eventName: " + eventName);
		// Neither sendFBAEvent overload checks for a null tracker, so initAppTracker must have run
		// before either is called.
		firebaseAnalytics.logEvent(eventName, bundle);
	}

	static public void sendFBAEvent(String eventName, Bundle props){
		firebaseAnalytics.logEvent(eventName, props);
	}

	static public void logEvent(String contentType, String itemName, String category, String method) {
		if (firebaseAnalytics != null) {
			Bundle params = new Bundle();
			params.putString("eventName", itemName);
			params.putString("sourceQuiz", category);
			params.putString("targetQuiz", method);
			firebaseAnalytics.logEvent(contentType, params);
		}
	}

	static public void logEvent(String contentType, String itemName, String method) {
		if (firebaseAnalytics != null) {
			Bundle params = new Bundle();
			params.putString("eventName", itemName);
			params.putString("targetQuiz", method);
			firebaseAnalytics.logEvent(contentType, params);
		}
	}

	static public void logEvent(String itemID, String itemName) {
		if (firebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemID);
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemName);
			// The same bundle is logged twice: once as the standard view-item event and once with
			// the item ID as the event name.
			firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
			firebaseAnalytics.logEvent(itemID, bundle);
		}
	}

	static public String getStringFromFirebaseRemoteConfig(String key){
		return FirebaseRemoteConfig.getInstance().getString(key);
	}

	static public void initAppTracker(FirebaseAnalytics firebaseAnalytics){
		Utilities.firebaseAnalytics = firebaseAnalytics;
	}

	static public void subscribeToTopicForNotifications(final String topic){
		// Completion only logs the outcome; the caller is not told whether the subscription
		// worked.
		FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				String msg = "Successfully Subscribed to "+topic;
				if (!task.isSuccessful()) {
					msg = "Subscription Failed for " + topic;
				}
				Log.d(TAG, msg);
			}
		});
	}

	static public void unsubscribeToTopicForNotifications(String topic){
		FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
	}

	static public void saveReferrerParams(String referrer){
		Log.d(TAG, "UtilitiesLog Referer is: " +referrer);
	}

	static public String getCountry() {
		Locale locale = Locale.getDefault();
		String country = "";
		if (null != locale) {
			// Returns language and region such as "en-US", the same form as DeviceInfo.getMkt, not
			// just a country.
			country = locale.getLanguage() + "-" + locale.getCountry();
		}
		return country;
	}

	static public String getInstallData(Context context) {
		String ret = "";
		try {
			// Reads from the app's private files directory. A missing file is caught below, and
			// the empty string is returned.
			InputStream inputStream = context.openFileInput("gsInstallData");

			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				// Line breaks are dropped, so a file with the lines "a" and "b" yields "ab".
				while ( (receiveString = bufferedReader.readLine()) != null ) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		}
		catch (FileNotFoundException e) {
			Log.e(TAG, "gsInstallData not found: " + e.toString());
		} catch (IOException e) {
			Log.e(TAG, "Can not read file: " + e.toString());
		}

		return ret;
	}

	public static boolean isFirstDayOfTheMonth() {
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return day == 1;
	}

	public static String guid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Gets app version from package manager. package attributes are taken from AndroidManifest.xml
	 *
	 * @return app version if found else "0.0.0.0"
	 */
	public static String getAppVersion() {
		// This fallback is returned if the package lookup throws.
		String ret = "0.0.0.0";
		try {
			ret = appActivity.getPackageManager().getPackageInfo(appActivity.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			Log.d("Util::getAppVersion", "Couldn't fetch version name");
			Log.d("Utils::getAppVersion", "Ex::AppVersion: " + "0.0.0.0");
		}
		Log.d("Utils::getAppVersion", "Ret::AppVersion: " + ret);
		return ret;
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) appActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		// The device counts as online only when an active network exists and reports itself
		// connected.
		if (nInfo != null && nInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public static void shareOnSocialMedia(String pkgName, String contentTitle, String chooserTitle) {
		String shareUri = "https://play.google.com/store/apps/details?id=" + pkgName;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The shared text is the chooser title, the content title and the store link, separated by
		// blank lines.
		String fullShareText = chooserTitle+ "\n\n" +contentTitle+ "\n\n" + shareUri;
		intent.putExtra(Intent.EXTRA_SUBJECT, contentTitle);
		intent.putExtra(Intent.EXTRA_TEXT, fullShareText);
		appActivity.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	static public void createLoopMediaPayer(String fileName){
		loopMediaPlayer = LoopMediaPlayer.create(appActivity.getBaseContext(), fileName);
	}

	static public void playAudio(){
		// The isPlaying guards make playAudio and resumeAudio do nothing while already playing,
		// and pauseAudio do nothing while not playing.
		if(null != loopMediaPlayer && !loopMediaPlayer.isPlaying()){
			loopMediaPlayer.playAudio();
		}
	}

	static public void stopAudio(){
		if(null != loopMediaPlayer){
			loopMediaPlayer.stopAudio();
			// After the field is cleared, play, pause and resume do nothing until
			// createLoopMediaPayer builds a new player.
			loopMediaPlayer = null;
		}
	}

	static public void pauseAudio(){
		if(null != loopMediaPlayer && loopMediaPlayer.isPlaying()){
			loopMediaPlayer.pauseAudio();
		}
	}

	static public void resumeAudio(){
		if(null != loopMediaPlayer && !loopMediaPlayer.isPlaying()){
			loopMediaPlayer.resumeAudio();
		}
	}

	/**
	 * Limits the cellular-data confirmation to one showing per process. The flag is shared by the
	 * initial state check and every pack listener.
	 */
	public static boolean waitForWifiConfirmationShown = false;

	/**
	 * Packs with a registered state listener, until their COMPLETED update, so that each has one.
	 */
	static final Set<String> packsWithListener = new HashSet<>();

	static public String getPackLocation(final String packName){
		final AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(appActivity.getApplicationContext());

		// Get a path to the asset pack.
		AssetPackLocation assetPackPath = assetPackManager.getPackLocation(packName);

		// No location means the pack is not on the device yet. The caller gets "" now and must
		// call again or wait for onPackDownloadComplete.
		if (assetPackPath == null) {
			// Asset pack is not ready yet
			assetPackManager.getPackStates(Collections.singletonList(packName)).addOnCompleteListener(
					new OnCompleteListener<AssetPackStates>() {
						@Override
						public void onComplete(@NonNull Task<AssetPackStates> task) {
							try {
								AssetPackStates assetPackStates = task.getResult();
								AssetPackState assetPackState =
										assetPackStates.packStates().get(packName);
								if(assetPackState != null) {
									if (assetPackState.status() ==
											AssetPackStatus.WAITING_FOR_WIFI) {

										long totalBytes = assetPackState.totalBytesToDownload();
										// Only packs of at least 150 MiB prompt, by integer
										// division: 157,286,400 bytes gives 150 and qualifies,
										// 157,286,399 gives 149 and does not. This branch starts
										// no listener or fetch.
										if (totalBytes > 0 && (totalBytes / (1024 * 1024) >= 150)) {
											if (!waitForWifiConfirmationShown) {
												assetPackManager
														.showCellularDataConfirmation(appActivity)
														.addOnSuccessListener(new OnSuccessListener<Integer>() {
															@Override
															public void onSuccess(Integer resultCode) {
																if (resultCode == Activity.RESULT_OK) {
																	Log.d(TAG, "Confirmation dialog has been accepted.");
																} else if (resultCode == Activity.RESULT_CANCELED) {
																	Log.d(TAG, "Confirmation dialog has been denied by the user.");
																}
															}
														});
												waitForWifiConfirmationShown = true;
											}
										}
									}else {
										// add returns false when this pack already has a listener,
										// so a repeated call only requests the fetch again instead
										// of registering a duplicate listener.
										if (!packsWithListener.add(packName)) {
											assetPackManager.fetch(Collections.singletonList(packName));
											return;
										}
										assetPackManager.registerListener(new AssetPackStateUpdateListener() {
											@Override
											public void onStateUpdate(AssetPackState assetPackState) {
												// Each listener hears every pack's updates.
												if (!packName.equals(assetPackState.name())) {
													return;
												}
												switch (assetPackState.status()) {
													case AssetPackStatus.FAILED:
														Log.e(TAG, String.valueOf(assetPackState.errorCode()));
														break;

													case AssetPackStatus.COMPLETED:
														// Removing the name before the native callback lets
														// a later request for this pack register afresh.
														// Unregistering stops this listener from hearing
														// further updates.
														packsWithListener.remove(packName);
														assetPackManager.unregisterListener(this);
														onPackDownloadComplete(packName);
														break;

													case AssetPackStatus.DOWNLOADING:
														long downloaded = assetPackState.bytesDownloaded();
														long totalSize = assetPackState.totalBytesToDownload();
														// Progress as a percentage, e.g. 30 MB of 120 MB
														// logs PercentDone=25.00.
														double percent = 100.0 * downloaded / totalSize;

														Log.i(TAG, "PercentDone=" + String.format("%.2f", percent));
														break;

													case AssetPackStatus.PENDING:
														Log.i(TAG, "Pending");
														break;

													case AssetPackStatus.UNKNOWN:
														Log.wtf(TAG, "Asset pack status unknown");
														break;

													case AssetPackStatus.TRANSFERRING:
														// 100% downloaded and assets are being transferred.
														break;

													case AssetPackStatus.WAITING_FOR_WIFI:
														// The same once-only prompt as the initial check,
														// but here with no size threshold.
														if (waitForWifiConfirmationShown == false) {
															assetPackManager
																	.showCellularDataConfirmation(appActivity)
																	.addOnSuccessListener(new OnSuccessListener<Integer>() {
																		@Override
																		public void onSuccess(Integer resultCode) {
																			if (resultCode == Activity.RESULT_OK) {
																				Log.d(TAG, "Confirmation dialog has been accepted.");
																			} else if (resultCode == Activity.RESULT_CANCELED) {
																				Log.d(TAG, "Confirmation dialog has been denied by the user.");
																			}
																		}
																	});
															waitForWifiConfirmationShown = true;
														}
														break;
												}
											}
										});

										// The listener is registered before the fetch so no state
										// update from this download is missed.
										assetPackManager.fetch(Collections.singletonList(packName));
									}
								}
							} catch (RuntimeExecutionException exception) {
								// A failed state query is only logged and nothing is fetched; the
								// caller has already received "".
								Log.d("MainActivity", exception.getMessage());
							}
						}
					});
			return "";
		} else {
			// Asset pack is ready
			return assetPackPath.assetsPath();
		}
	}

	static public void setAppOpenAdsStatus(String status){
		// Writes to the same preference file that PREF_FILE names.
		SharedPreferences preferences = appActivity.getSharedPreferences("billingPref", Context.MODE_PRIVATE);
		// Only the exact string "true" enables the ads; "TRUE" or "1" store false.
		boolean appOpenAdEnabled = status.equals("true");
		// commit writes synchronously, so the value is on disk when this method returns.
		preferences.edit().putBoolean(SKU_APP_OPEN_AD_ENABLED, appOpenAdEnabled).commit();
	}

	/**
	 * Implemented in native code and called from the pack listener once a pack reaches COMPLETED.
	 */
	public static native void onPackDownloadComplete(String packName);
}
