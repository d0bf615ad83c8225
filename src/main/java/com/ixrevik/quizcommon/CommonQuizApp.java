/*
 * Creates and holds seven ad helper objects, each built with this instance as its only constructor
 * argument. Each setup method builds one helper and stores it in its protected field, replacing
 * any earlier one. initializeAdMobAdsSDK calls all seven setup methods in turn.
 */
package com.ixrevik.quizcommon;

import com.ixrevik.admobadhelper.AdmobAdaptiveBannerAdHelper;
import com.ixrevik.admobadhelper.AdmobBannerAdHelper;
import com.ixrevik.admobadhelper.AdmobExitInterstitialAdHelper;
import com.ixrevik.admobadhelper.AdmobInterstitialAdHelper;
import com.ixrevik.admobadhelper.AdmobMediaNativeAdHelper;
import com.ixrevik.admobadhelper.AdmobNativeAdHelper;
import com.ixrevik.admobadhelper.AdmobSmartNativeAdHelper;
import com.ixrevik.common.Common;

public class CommonQuizApp extends Common {
    /**
     * Each helper field stays null until its setup method runs, so a subclass reading one must
     * first call that setup method or initializeAdMobAdsSDK.
     */
    protected AdmobInterstitialAdHelper mAdmobInterstitialHelper;
    protected AdmobExitInterstitialAdHelper mAdmobExitInterstitialHelper;
    protected AdmobNativeAdHelper admobNativeAdHelper;
    protected AdmobSmartNativeAdHelper admobSmartNativeAdHelper;
    protected AdmobMediaNativeAdHelper admobMediaNativeAdHelper;
    protected AdmobAdaptiveBannerAdHelper admobAdaptiveBannerAdHelper;
    protected AdmobBannerAdHelper admobBannerAdHelper;

    public void setupAdMobInterstitialHelper() {
        // Calling this again builds a new helper and drops the reference to the old one.
        mAdmobInterstitialHelper = new AdmobInterstitialAdHelper(this);
    }

    public void setupAdMobExitInterstitialHelper() {
        mAdmobExitInterstitialHelper = new AdmobExitInterstitialAdHelper(this);
    }

    public void setupAdmobNativeAdHelper() {
        admobNativeAdHelper = new AdmobNativeAdHelper(this);
    }

    public void setupAdmobSmartNativeAdHelper() {
        admobSmartNativeAdHelper = new AdmobSmartNativeAdHelper(this);
    }

    public void setupAdmobMediaNativeAdHelper() {
        admobMediaNativeAdHelper = new AdmobMediaNativeAdHelper(this);
    }

    public void setupAdmobAdaptiveBannerAdHelper() {
        admobAdaptiveBannerAdHelper = new AdmobAdaptiveBannerAdHelper(this);
    }

    public void setupAdmobBannerAdHelper() {
        admobBannerAdHelper = new AdmobBannerAdHelper(this);
    }

    /**
     * Runs the seven setup methods in field order, so calling it twice replaces every helper.
     */
    public void initializeAdMobAdsSDK() {
        setupAdMobInterstitialHelper();
        setupAdMobExitInterstitialHelper();
        setupAdmobNativeAdHelper();
        setupAdmobSmartNativeAdHelper();
        setupAdmobMediaNativeAdHelper();
        setupAdmobAdaptiveBannerAdHelper();
        setupAdmobBannerAdHelper();
    }
}
