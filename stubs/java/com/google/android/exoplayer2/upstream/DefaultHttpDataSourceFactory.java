/* Stand-in for ExoPlayer 2 (not served): see SimpleExoPlayer. */
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory {

    public final String userAgent;

    /**
     * Only holds the user agent and has no createDataSource, unlike ExoPlayer's factory.
     */
    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
