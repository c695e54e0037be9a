/* Stand-in for Facebook Audience Network (an ad service, not rebuilt): every load fails with "no fill" on the main thread. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    /**
     * The placement id is ignored, and show() returns nothing, while the library's show() returns
     * whether the ad was shown.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialAdLoadConfigBuilder config) {
        AdListener.answerNoFill("interstitial", this, config.listener);
    }

    /**
     * Never loaded, so there is nothing to show.
     */
    public void show() {
    }

    @Override
    public void destroy() {
    }

    /**
     * Its build() gives itself: the stand-in's load config is the listener alone.
     */
    public static class InterstitialAdLoadConfigBuilder {

        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder build() {
            return this;
        }
    }
}
