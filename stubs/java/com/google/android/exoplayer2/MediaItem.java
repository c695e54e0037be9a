/* Stand-in for ExoPlayer 2 (not served): see SimpleExoPlayer. */
package com.google.android.exoplayer2;

import android.net.Uri;

public class MediaItem {

    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }
}
