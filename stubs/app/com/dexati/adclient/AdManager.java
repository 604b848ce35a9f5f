/*
 * Stand-in for the ad service's client, which can't be had here. No ad is ever ready, so the
 * show calls are never reached by the app and do nothing.
 */
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class AdManager {

    public static void init(Application application) {
    }

    public static boolean isExitAdReady(Application application) {
        return false;
    }

    public static void showExitAd(Activity activity) {
    }

    public static boolean isInterstitialReady(Application application) {
        return false;
    }

    public static void showInterstitial() {
    }

    public static boolean isAdLoaded(Application application) {
        return false;
    }

    public static void showAd() {
    }
}
