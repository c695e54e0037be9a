/* Stand-in for Facebook Audience Network (an ad service, not rebuilt): every load fails with "no fill" on the main thread. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    /**
     * How the stand-ins answer a load: logged under "AdStandIn", then no fill.
     */
    static void answerNoFill(String what, final Ad ad, final AdListener listener) {
        Log.i("AdStandIn", "facebook " + what);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // 1001 is the library's no-fill error code.
                    listener.onError(ad, new AdError(1001, "No fill"));
                }
            }
        });
    }
}
