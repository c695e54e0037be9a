/* Stand-in for ExoPlayer 2 (not served): see SimpleExoPlayer. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.Channels;

public class ProgressiveMediaSource implements MediaSource {

    private final String url, userAgent;

    private ProgressiveMediaSource(String url, String userAgent) {
        this.url = url;
        this.userAgent = userAgent;
    }

    @Override
    public long readDurationMs() throws IOException {
        // Downloads and parses the MP4 header itself, blocking the caller, where ExoPlayer's class
        // loads asynchronously through its data source and extractors.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        try (IsoFile isoFile = new IsoFile(Channels.newChannel(connection.getInputStream()))) {
            if (isoFile.getMovieBox() == null) {
                throw new IOException("no MP4 header in " + url);
            }
            MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
            return header.getDuration() * 1000 / header.getTimescale();
        }
    }

    public static class Factory {

        private final DefaultHttpDataSourceFactory dataSourceFactory;

        public Factory(DefaultHttpDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(mediaItem.uri.toString(), dataSourceFactory.userAgent);
        }
    }
}
