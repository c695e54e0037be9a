/* Stand-in for ExoPlayer 2 (not served): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * ExoPlayer's MediaSource has no such blocking duration read.
 */
public interface MediaSource {

    /**
     * Fetches the media and gives its duration in ms, read from its own MP4 header.
     */
    long readDurationMs() throws IOException;
}
