/*
 * Tests that the video screen plays a video and enables its actions, that it falls back to another
 * stream when one cannot be used, and that it reports a video the stub site lacks.
 */
package com.quatenix.christmasvideosongsstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class XmasVdPlayTest extends XmasVdScreenTest {

    @Test
    public void playsTheVideoAndShowsItsDuration() {
        XmasVdVideoActivity screen = play("jinglebells");

        assertEquals("Jingle Bells \u2744", screen.titleText.getText().toString());
        // The 10-second stub clip shows as "0:10" in the m:ss format.
        assertEquals("0:10", screen.durationText.getText().toString());
        assertTrue(screen.shareButton.isEnabled() && screen.favoriteButton.isEnabled() && screen.whatsappButton.isEnabled());
        // After a successful load the loading bar is INVISIBLE.
        assertEquals(View.INVISIBLE, screen.loadingBar.getVisibility());
    }

    @Test
    public void aStreamThatCannotPlayGivesWayToTheNextItag() {
        assertEquals(SITE + "deckthehalls/18.mp4", play("deckthehalls").videoUrl); // 22 fails its check
        assertEquals(SITE + "noaudio/18.mp4", play("noaudio").videoUrl); // 137 has no audio stream
    }

    @Test
    public void aVideoTheSiteLacksIsNotAvailable() {
        final XmasVdVideoActivity screen = open("nosuchvideo").get();
        // GONE, unlike the INVISIBLE of a successful load, marks that the screen gave up on this
        // video.
        waitUntil(() -> screen.loadingBar.getVisibility() == View.GONE);

        assertEquals("Video not available", toast(screen));
        // Neither downloading nor sharing is offered for a video that is not available.
        assertFalse(screen.downloadButton.isEnabled() || screen.shareButton.isEnabled());
    }
}
