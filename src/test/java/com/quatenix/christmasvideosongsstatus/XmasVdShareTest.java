/*
 * Checks the video screen's share buttons and its favourite toggle against the jinglebells video
 * served from stubs/site. Each test plays the video, clicks a button, and then inspects one of
 * three things: the intent the screen starts, the bytes behind its content URI, or the toast and
 * the button background. Sharing and the first favourite both download before acting, so their
 * results are awaited rather than read right after the click.
 */
package com.quatenix.christmasvideosongsstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class XmasVdShareTest extends XmasVdScreenTest {

    /**
     * Peeks so the intent stays queued while waiting, then takes it off the queue; times out after
     * about 10 s.
     */
    static Intent nextStarted(final XmasVdVideoActivity screen) {
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void shareDownloadsFirstThenOffersTheSavedFile() throws Exception {
        XmasVdVideoActivity screen = play("jinglebells");
        screen.shareButton.performClick();

        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The read-grant flag must sit on the SEND intent so that the receiving app can open the
        // content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".provider", so the manifest's FileProvider must
        // declare exactly that authority.
        assertEquals(screen.getPackageName() + ".provider", uri.getAuthority());
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            // The shared file must equal the 18.mp4 stream byte for byte, read back through the
            // app's own content resolver.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site/jinglebells/18.mp4")), in.readAllBytes());
        }
    }

    @Test
    public void sharesToAnInstalledAppAndToastsForAMissingOne() {
        // Registers a launcher activity for com.whatsapp in the shadow package manager so the app
        // finds WhatsApp installed; Instagram is left unregistered for the second case.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);

        XmasVdVideoActivity screen = play("jinglebells");
        screen.whatsappButton.performClick();
        Intent send = nextStarted(screen);
        // The intent names the package directly instead of going through a chooser.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(screen.getPackageName() + ".provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        screen.instagramButton.performClick();
        // Checked with no wait, so the missing-app toast has to be set during the click itself.
        assertEquals("Instagram is not installed", toast(screen));
    }

    @Test
    public void favouriteDownloadsAddsIsRememberedAndRemoves() {
        final XmasVdVideoActivity first = play("jinglebells");
        // The first add downloads first, so its toast is awaited.
        first.favoriteButton.performClick();
        waitUntil(() -> toast(first).equals("Added to favorites"));
        assertTrue(shows(first.favoriteButton, R.drawable.videofavse));
        // Reopening through the launcher shows that the favourite is stored beyond this activity,
        // not in its fields.
        first.finish();

        XmasVdVideoActivity reopened = open("jinglebells").get();
        assertTrue(shows(reopened.favoriteButton, R.drawable.videofavse));
        reopened.favoriteButton.performClick();
        // Removal sets its toast during the click, with no download.
        assertEquals("Removed from favorites", toast(reopened));
        assertTrue(shows(reopened.favoriteButton, R.drawable.videofav));
    }
}
