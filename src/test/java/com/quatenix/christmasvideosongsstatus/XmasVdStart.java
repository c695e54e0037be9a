/*
 * Drives the app once and prints what a user would meet: the requested permission, the listed
 * videos, and then the video screen's title, time, enabled buttons, toast and grid size. It taps
 * the row whose id matches -Dvideo, or the first row, through the launcher's own list. It waits
 * until the video is ready or a toast appears, advances the main looper's clock a further 3.1 s,
 * then reports. A PNG of each screen is drawn from its decor view.
 */
package com.quatenix.christmasvideosongsstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdSimilarPojo;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The app's start, run in its host (Robolectric), as the README says: not a test, it asserts
 * nothing. -Dvideo=ID picks the video to tap, else the first.
 */
public class XmasVdStart extends XmasVdScreenTest {

    @Test
    public void start() throws IOException, InterruptedException {
        XmasVdMainActivity launcher = startLauncher();
        // Reads the request the launcher made during setup; if none was made,
        // getLastRequestedPermission gives null and this line throws.
        System.out.println("The app asks for " + String.join(", ", shadowOf(launcher).getLastRequestedPermission().requestedPermissions) + "; the user allows it.");

        // The empty default matches no id, so tapped stays 0, the first row.
        String video = System.getProperty("video", "");
        int tapped = 0;
        System.out.println("List:");
        for (int i = 0; i < XmasVdVideoActivity.similarPojos.size(); i++) {
            XmasVdSimilarPojo row = XmasVdVideoActivity.similarPojos.get(i);
            // Titles pass through unescapeJava, so Java escape sequences in them print as the
            // characters they stand for.
            System.out.println("  " + row.getPojo().getVideoid() + "  " + StringEscapeUtils.unescapeJava(row.getPojo().getVideotitle()) + "  " + row.getPojo().getVideotime());
            // When ids repeat, the last matching row is tapped.
            tapped = row.getPojo().getVideoid().equals(video) ? i : tapped;
        }
        // waitUntil(() -> true) idles the main looper once and returns, so twenty rounds with 50
        // ms sleeps give about 1 s for posted thumbnail loads.
        for (int i = 0; i < 20; i++) { // the thumbnails arrive from the site
            waitUntil(() -> true);
            Thread.sleep(50);
        }
        screenshot(launcher, "launcher.png");

        // Goes through the row's own click handling, unlike open, which calls onUrlClick directly.
        tapRow((RecyclerView) launcher.findViewById(R.id.videoRecycler), tapped);
        final XmasVdVideoActivity screen = Robolectric.buildActivity(XmasVdVideoActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // Waits at most 10 s for readiness or any toast, so an error toast ends the wait early;
        // unlike waitUntil it never fails.
        while (!screen.downloadButton.isEnabled() && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock 10 ms forward and runs what falls due, so delayed
            // posts advance without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // SystemClock follows this clock, so the player's position moves about 3.1 s, and a
        // shorter video reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));

        System.out.println("Video screen: " + screen.titleText.getText() + ", at " + screen.currentTimeText.getText() + " of " + screen.durationText.getText());
        StringBuilder enabled = new StringBuilder("Buttons enabled:");
        // Only enabled buttons are named, by their resource entry names.
        for (ImageButton button : new ImageButton[]{screen.whatsappButton, screen.instagramButton, screen.facebookButton, screen.shareButton, screen.downloadButton, screen.favoriteButton}) {
            enabled.append(button.isEnabled() ? " " + screen.getResources().getResourceEntryName(button.getId()) : "");
        }
        System.out.println(enabled);
        // Shows the screen's toast text only when Robolectric recorded a toast.
        System.out.println("Toast: " + (ShadowToast.getLatestToast() == null ? "none" : screen.toastText.getText()));
        System.out.println("Similar videos: " + screen.similarList.size() + " rows");
        screenshot(screen, "video.png");
    }

    /**
     * Draws the decor view at its laid-out size; a width or height of 0 makes createBitmap throw
     * IllegalArgumentException, and the folder given by -DbuildDir (default target) must already
     * exist.
     */
    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("buildDir", "target") + "/" + name;
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + path);
    }
}
