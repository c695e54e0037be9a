/* Stand-in for Facebook Audience Network (an ad service, not rebuilt): every load fails with "no fill" on the main thread. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
