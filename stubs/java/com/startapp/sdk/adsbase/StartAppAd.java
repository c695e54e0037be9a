/* Stand-in for the StartApp SDK (an ad service, not rebuilt): every load fails on the main thread. */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    public void loadAd(final AdEventListener listener) {
        Log.i("AdStandIn", "startapp interstitial");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always fails here, so showAd never has an ad, while the real SDK can load one.
                listener.onFailedToReceiveAd(StartAppAd.this);
            }
        });
    }

    /**
     * Never loaded, so there is nothing to show.
     */
    public void showAd(AdDisplayListener listener) {
    }
}
