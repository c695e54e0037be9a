/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): every load fails with "no fill" on the main thread. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
