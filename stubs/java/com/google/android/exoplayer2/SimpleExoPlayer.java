/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (a renderer, not served): it decodes and shows
 * nothing. prepare() reports BUFFERING, fetches each stream of its source over HTTP and reads the
 * duration from the media's own MP4 header, then reports READY, or onPlayerError when a stream
 * can't be had. While ready and playWhenReady, the position moves with the clock up to the
 * duration, where the player reports ENDED. Listeners are called on the main thread.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaSource source;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    // position is where the player was at clock time positionAt
    private long duration, position, positionAt;

    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            setState(STATE_ENDED);
        }
    };

    public static class Builder {

        /**
         * The context is ignored, while the library's builder uses it to create renderers.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setMediaSource(MediaSource mediaSource) {
        source = mediaSource;
    }

    public void prepare() {
        final MediaSource prepared = source;
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long readDuration = 0;
                IOException failure = null;
                try {
                    readDuration = prepared.readDurationMs();
                } catch (IOException e) {
                    failure = e;
                }
                final long mediaDuration = readDuration;
                final IOException error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source != prepared) {
                            return;
                        }
                        if (error != null) {
                            setState(STATE_IDLE);
                            for (EventListener listener : new ArrayList<>(listeners)) {
                                listener.onPlayerError(new ExoPlaybackException(error));
                            }
                        } else {
                            duration = mediaDuration;
                            setState(STATE_READY);
                        }
                    }
                });
            }
        }).start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        holdPosition();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            return Math.min(duration, position + SystemClock.elapsedRealtime() - positionAt);
        }
        return position;
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    /**
     * Gives 0 until prepare has read the length, while the library's player gives C.TIME_UNSET for
     * an unknown duration.
     */
    public long getDuration() {
        return duration;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, Math.min(duration, positionMs));
        positionAt = SystemClock.elapsedRealtime();
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        source = null;
        listeners.clear();
        stop();
    }

    private void setState(int newState) {
        if (state != newState) {
            holdPosition();
            state = newState;
            scheduleEnd();
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlaybackStateChanged(newState);
            }
        }
    }

    private void holdPosition() {
        position = getCurrentPosition();
        positionAt = SystemClock.elapsedRealtime();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endOfMedia);
        if (state == STATE_READY && playWhenReady) {
            handler.postDelayed(endOfMedia, duration - position);
        }
    }
}
