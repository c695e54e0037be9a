/* Stand-in for the StartApp SDK (an ad service, not rebuilt): every load fails on the main thread. */
package com.startapp.sdk.ads.banner;

import android.view.View;

public interface BannerListener {

    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onImpression(View view);

    void onClick(View view);
}
