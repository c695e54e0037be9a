/*
 * Supplies the app's ad unit ids from string resources; all four getters go through adUnitId. The
 * adapter casts the application context to this class, so it must be registered as the app's
 * Application.
 */
package com.quatenix.christmasvideosongsstatus;

import android.app.Application;

/**
 * Gives the ad unit ids from the app's settings (string resources). An id left empty gives null,
 * which switches that network off.
 */
public class XmasVdMyApplication extends Application {

    public String getBannerid() {
        return adUnitId(R.string.banner_id);
    }

    public String getFbbanner() {
        return adUnitId(R.string.fb_banner_id);
    }

    public String getInterstitialId() {
        return adUnitId(R.string.interstitial_id);
    }

    public String getFbFull() {
        return adUnitId(R.string.fb_interstitial_id);
    }

    private String adUnitId(int resId) {
        String id = getString(resId);
        // Only an empty string becomes null; a value made of spaces is returned unchanged.
        return id.isEmpty() ? null : id;
    }
}
