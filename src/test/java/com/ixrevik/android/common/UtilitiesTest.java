/*
 * Checks the assorted Utilities and DeviceInfo helpers on a launched app. These cover device and
 * locale facts, network and version lookups, vibration, and saving a cached painting into a
 * pictures folder. They also cover the share chooser, the app open ad flag in shared preferences,
 * install data and referrer logging. Each answer depends on shadow state set just before the call,
 * such as the SIM country, the active network, granted permissions or installed packages.
 */
package com.ixrevik.android.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixrevik.quizcommon.AppActivity;
import com.ixrevik.quizcommon.AppStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

/** The device, gallery, sharing, settings and install data helpers, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private AppActivity app;
    private File gallery;

    @Before
    public void start() {
        app = AppStartTest.launch();
        // The flag is static, so it is reset before each test rather than keeping a grant seen
        // earlier.
        Utilities.isWriteExternalStoragePermissionGranted = false;
        // The folder that moveFileToPictures is expected to create and write into; if it does not
        // exist, nothing was saved.
        gallery = new File(Environment.getExternalStorageDirectory(), "ExampleStudio");
    }

    @Test
    public void deviceAndAppFacts() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
        assertEquals("fr", DeviceInfo.getCountryCode());
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // Width, a capital X, then height, in pixels: a 320 by 470 screen gives "320X470".
        assertEquals(metrics.widthPixels + "X" + metrics.heightPixels, DeviceInfo.getScreenSize());
        // With Locale.CANADA_FRENCH the language is fr, while mkt and getCountry both give the
        // language-country tag fr-CA.
        Locale.setDefault(Locale.CANADA_FRENCH);
        assertEquals("fr", DeviceInfo.getLang());
        assertEquals("fr-CA", DeviceInfo.getMkt());
        assertEquals("fr-CA", Utilities.getCountry());
        // Both values must parse as UUIDs and differ, so each call makes a new one.
        assertNotEquals(UUID.fromString(Utilities.guid()), UUID.fromString(Utilities.guid()));
        assertEquals(LocalDate.now().getDayOfMonth() == 1, Utilities.isFirstDayOfTheMonth());

        assertTrue(Utilities.isNetworkConnected());
        // The default shadow reports an active network, and removing it must turn the check false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Utilities.isNetworkConnected());

        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        assertEquals("0.0.0.0", Utilities.getAppVersion());
    }

    @Test
    public void vibrateRunsTheVibrator() {
        Utilities.vibrateDevice(300);
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(300, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void paintingIsSavedToTheGallery() throws Exception {
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The painting is looked for under files/paintings_cached_images in the app's data dir,
        // and ImageIO writes a real 4 by 4 PNG there.
        File cached = new File(app.getApplicationInfo().dataDir, "files/paintings_cached_images/p1.png");
        cached.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", cached);

        Utilities.moveFileToPictures("p1.png");
        File[] saved = gallery.listFiles();
        assertEquals(1, saved.length);
        // The saved copy gets a new name, gs_ followed by digits, and keeps its PNG format: bytes
        // 1 to 3 of any PNG file read "PNG".
        assertTrue(saved[0].getName().matches("gs_\\d+\\.png"));
        byte[] png = Files.readAllBytes(saved[0].toPath());
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }

    @Test
    public void galleryNeedsPermissionAndAName() {
        Utilities.moveFileToPictures("p1.png");
        // Without the grant, the call asks for WRITE_EXTERNAL_STORAGE and saves nothing.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(app).getLastRequestedPermission().requestedPermissions);
        assertFalse(gallery.exists());

        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Even with the grant, an empty file name must not create the folder.
        Utilities.moveFileToPictures(new String(""));
        assertFalse(gallery.exists());
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        Utilities.shareOnSocialMedia("com.ixrevik.quizcommon", "Animal quiz", "Share with");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the third argument, a blank line, the second argument, another blank line,
        // then the store page for the package given first.
        assertEquals("Share with\n\nAnimal quiz\n\nhttps://play.google.com/store/apps/details?id=com.ixrevik.quizcommon",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void appOpenAdsAreEnabledOnlyByTrue() {
        Utilities.setAppOpenAdsStatus("true");
        assertTrue(app.getSharedPreferences(Utilities.PREF_FILE, Context.MODE_PRIVATE)
                .getBoolean(Utilities.SKU_APP_OPEN_AD_ENABLED, false));
        Utilities.setAppOpenAdsStatus("TRUE");
        // Reading with a default of true shows that false was really stored: only the exact
        // lower-case string "true" turns the ads on.
        assertFalse(app.getSharedPreferences(Utilities.PREF_FILE, Context.MODE_PRIVATE)
                .getBoolean(Utilities.SKU_APP_OPEN_AD_ENABLED, true));
    }

    @Test
    public void installDataIsReadWhenPresent() throws Exception {
        // Without the gsInstallData file the answer is empty; the lines of the file are joined
        // with no separator, so the newline is gone from the second answer.
        assertEquals("", Utilities.getInstallData(app));
        try (FileOutputStream out = app.openFileOutput("gsInstallData", Context.MODE_PRIVATE)) {
            out.write("utm_source=a\nutm_medium=b".getBytes("UTF-8"));
        }
        assertEquals("utm_source=autm_medium=b", Utilities.getInstallData(app));
    }

    @Test
    public void referrerIsLogged() {
        // The referrer string is only logged, under the Utilities tag.
        Utilities.saveReferrerParams("utm_source=store");
        FirebaseTest.assertLogged(Utilities.TAG, "Referer is: utm_source=store");
    }
}
