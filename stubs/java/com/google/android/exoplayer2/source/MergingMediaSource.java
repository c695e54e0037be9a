/* Stand-in for ExoPlayer 2 (not served): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * Plays its sources together: the longest one sets the duration.
 */
public class MergingMediaSource implements MediaSource {

    private final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public long readDurationMs() throws IOException {
        // The longest source wins here, while ExoPlayer's MergingMediaSource takes the first
        // source's timeline.
        long duration = 0;
        for (MediaSource source : sources) {
            duration = Math.max(duration, source.readDurationMs());
        }
        return duration;
    }
}
