/* Stand-in for Facebook Audience Network (an ad service, not rebuilt): every load fails with "no fill" on the main thread. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    /**
     * placementId and adSize are ignored, while the library's banner requests and sizes its ad by
     * them.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfigBuilder config) {
        AdListener.answerNoFill("banner", this, config.listener);
    }

    @Override
    public void destroy() {
    }

    /**
     * Its build() gives itself: the stand-in's load config is the listener alone.
     */
    public static class AdViewLoadConfigBuilder {

        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfigBuilder build() {
            return this;
        }
    }
}
