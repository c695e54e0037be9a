/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): every load fails with "no fill" on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 here, while the real SDK derives it from the width and the
        // screen.
        return new AdSize(width, 50);
    }
}
