/*
 * Tests the video screen's player controls under Robolectric, moving the paused main looper's
 * clock forward to stand in for playback. The tests check the time text and seek bar after
 * playing, pausing and seeking. They also check that the controls card hides by itself, that
 * closing the screen leaves nothing scheduled, and that fullscreen swaps orientation and layout.
 */
package com.quatenix.christmasvideosongsstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.quatenix.christmasvideosongsstatus.Utils.XmasVdMyUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class XmasVdControlsTest extends XmasVdScreenTest {

    /** Lets the clock run, then one more tick of the screen's 100 ms updater. */
    private static void playFor(int seconds) {
        // The extra 100 ms gives one updater tick after the last whole second, so playFor(5) idles
        // 5,100 ms and playFor(0) idles 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 100));
    }

    @Test
    public void pauseResumeSeekAndTheControlsCard() {
        XmasVdVideoActivity screen = play("jinglebells");
        playFor(5);
        assertEquals("0:05", screen.currentTimeText.getText().toString());
        // Five seconds into this clip puts the seek bar at 50.
        assertEquals(50, screen.seekBar.getProgress());

        screen.pauseButton.performClick();
        // Five seconds while paused add nothing, so one more second after resuming reads 0:06.
        playFor(5);
        screen.pauseButton.performClick();
        playFor(1);
        assertEquals("0:06", screen.currentTimeText.getText().toString());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(screen.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(screen.seekBar);
        // The progress is set between start and stop of tracking, as a drag would. On this clip,
        // 20 lands at 0:02.
        screen.seekBar.setProgress(20);
        drag.onStopTrackingTouch(screen.seekBar);
        playFor(0);
        assertEquals("0:02", screen.currentTimeText.getText().toString());

        long now = SystemClock.uptimeMillis();
        // A touch-down on the player shows the card, which is hidden again after 3 seconds without
        // touches.
        screen.findViewById(R.id.exoPlayerView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, screen.bottomCard.getVisibility());
        playFor(3);
        assertEquals(View.INVISIBLE, screen.bottomCard.getVisibility());

        // 3,665,000 ms is 1 h 1 min 5 s.
        assertEquals("1:01:05", XmasVdMyUtil.milliSecondsToTimer(3665000));
    }

    @Test
    public void closingTheScreenStopsTheProgressUpdatesOfEachVideoPlayed() {
        ActivityController<XmasVdVideoActivity> controller = open("jinglebells");
        final XmasVdVideoActivity screen = controller.get();
        waitUntil(() -> screen.downloadButton.isEnabled());
        // Plays a second video, row 2 of the shared list, on the same screen, so two videos'
        // updaters have run.
        screen.onUrlClick(XmasVdVideoActivity.similarPojos.get(2));
        waitUntil(() -> screen.downloadButton.isEnabled());

        controller.pause().stop().destroy();
        playFor(10);
        // ZERO means that the main looper has nothing left scheduled, so no progress update
        // outlived the screen.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void fullscreenTurnsToLandscapeAndBack() {
        ActivityController<XmasVdVideoActivity> controller = open("jinglebells");
        XmasVdVideoActivity screen = controller.get();
        // These views exist only in portrait and must be hidden in fullscreen.
        View[] portraitOnly = {screen.titleText, screen.similarLayout, screen.controlsLayout, screen.bannerLayout};

        screen.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The test changes the qualifiers itself and delivers the configuration change, so the
        // screen sees the landscape configuration that the requested orientation would bring.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(screen.getResources().getConfiguration());
        for (View view : portraitOnly) {
            assertEquals(View.GONE, view.getVisibility());
        }
        // In landscape the video container fills the display height.
        assertEquals(screen.getResources().getDisplayMetrics().heightPixels, screen.videoContainer.getLayoutParams().height);

        screen.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(screen.getResources().getConfiguration());
        for (View view : portraitOnly) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
        // Back in portrait the container returns to 200 dp.
        assertEquals(screen.dpToPx(200), screen.videoContainer.getLayoutParams().height);
    }
}
