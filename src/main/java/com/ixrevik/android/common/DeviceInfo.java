/*
 * Static helpers that report device, screen and locale facts as strings. DeviceInfoInit must be
 * called first, because getPackageName, getScreenSize and getCountryCode read the stored activity.
 */
package com.ixrevik.android.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DeviceInfo {
    protected static Cocos2dxActivity mActivity;

    public static void DeviceInfoInit(Cocos2dxActivity activity) {
        mActivity = activity;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getPackageName() {
        return mActivity.getApplicationContext().getPackageName();
    }

    public static String getDeviceArch() {
        return System.getProperty("os.arch");
    }

    public static String getScreenSize() {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Width comes first, e.g. a 1080 by 1920 pixel display gives "1080X1920".
        return width + "X" + height;
    }

    public static String getLang() {
        Locale locale = Locale.getDefault();
        String lang = "";
        if (null != locale) {
        	lang = locale.getLanguage();
        }
        return lang;
    }

    public static String getCountryCode() {
        TelephonyManager telmgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the SIM card's ISO country code rather than the locale's region.
        return telmgr.getSimCountryIso();
    }

    public static String getMkt() {
        Locale locale = Locale.getDefault();
        // Language and region joined by a dash, e.g. "en-US". Unlike getLang, this does not check
        // for a null locale.
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
