/* Stand-in for the StartApp SDK (an ad service, not rebuilt): every load fails on the main thread. */
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    private final BannerListener listener;

    public Banner(Context context, BannerListener listener) {
        super(context);
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("AdStandIn", "startapp banner");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always reports failure here, never onReceiveAd or onImpression, and posts it to
                // run after loadAd returns.
                listener.onFailedToReceiveAd(Banner.this);
            }
        });
    }
}
