/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): every load fails with "no fill" on the main thread. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    /**
     * How the stand-ins answer a load: logged under "AdStandIn", then no fill.
     */
    static void answerNoFill(String what, final AdListener listener) {
        Log.i("AdStandIn", "google " + what);
        // Makes no network request and posts the failure to run after loadAd returns, where the
        // real SDK requests an ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(3, "No fill"));
                }
            }
        });
    }
}
