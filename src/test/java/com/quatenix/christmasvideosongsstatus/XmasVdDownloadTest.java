/*
 * Tests the video screen's download button against stub files under stubs/site and, for one test,
 * a local slow server. A plain stream must be saved byte for byte, only once. A split stream must
 * be muxed into a file with a video track and then an audio track. A failing stream must remove
 * its file. Leaving mid-download must stop the download quietly and reset the launcher's flags.
 */
package com.quatenix.christmasvideosongsstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class XmasVdDownloadTest extends XmasVdScreenTest {

    /**
     * The same path that XmasVdDownloadTask builds for its output file.
     */
    static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "XmasVideoSongsStatus/" + name);
    }

    @Test
    public void downloadsThePlainStreamOnce() throws Exception {
        final XmasVdVideoActivity screen = play("jinglebells");
        screen.downloadButton.performClick();
        // The plain path's toast ends with one period and the muxed path's with three, which tells
        // the two paths apart.
        waitUntil(() -> toast(screen).equals("Video Status Ready For Share."));

        // The saved name is made of the title, the video id and the category, each followed by two
        // asterisks, then ".mp4".
        File file = saved("Jingle Bells \u2744**jinglebells**Carols**.mp4");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site/jinglebells/18.mp4")), Files.readAllBytes(file.toPath()));
        assertTrue(shows(screen.downloadButton, R.drawable.done));
        // The progress overlay is hidden once the download completes.
        assertEquals(View.GONE, screen.rootLayout.getVisibility());

        // A second tap finds the file and starts no new download.
        screen.downloadButton.performClick();
        assertEquals("Video already downloaded", toast(screen));
    }

    @Test
    public void muxesTheDashVideoWithItsAudio() throws Exception {
        final XmasVdVideoActivity screen = play("silentnight");
        screen.downloadButton.performClick();
        waitUntil(() -> toast(screen).equals("Video Status Ready For Share..."));

        List<String> handlers = new ArrayList<>();
        for (Track track : MovieCreator.build(saved("Silent Night**silentnight**Carols**.mp4").getPath()).getTracks()) {
            handlers.add(track.getHandler());
        }
        // "vide" then "soun" shows that the video track precedes the audio track in the output.
        assertEquals(List.of("vide", "soun"), handlers);

        // Switches the screen to the jinglebells row, which downloads through the plain path into
        // a new videoFile.
        tapRow(screen.similarRecycler, 1);
        waitUntil(() -> screen.downloadButton.isEnabled() && screen.videoLink.equals("jinglebells"));
        screen.downloadButton.performClick();
        waitUntil(() -> toast(screen).startsWith("Video Status Ready For Share"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site/jinglebells/18.mp4")), Files.readAllBytes(screen.videoFile.toPath()));
    }

    @Test
    public void aStreamThatFailsToDownloadSaysSo() {
        final XmasVdVideoActivity screen = play("jinglebells");
        // Points the download at a file that the stub site does not serve.
        screen.videoUrl = SITE + "jinglebells/gone.mp4";
        screen.downloadButton.performClick();
        waitUntil(() -> toast(screen).equals("Video Download Fail"));

        // The failed download leaves no file behind and hides the overlay.
        assertFalse(screen.videoFile.exists());
        assertEquals(View.GONE, screen.rootLayout.getVisibility());
    }

    @Test
    public void leavingStopsTheDownloadAndResetsTheLauncherFlags() throws Exception {
        // Port 0 picks a free port. Length 0 in sendResponseHeaders means a chunked body with no
        // Content-Length. 500 chunks of 1 KB sent 20 ms apart take about 10 s, so the download is
        // still running when the screen closes.
        HttpServer slowStream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slowStream.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                for (int i = 0; i < 500; i++) {
                    body.write(new byte[1024]);
                    body.flush();
                    Thread.sleep(20);
                }
            } catch (IOException | InterruptedException e) {
                exchange.close();
            }
        });
        slowStream.start();
        try {
            ActivityController<XmasVdVideoActivity> controller = open("jinglebells");
            final XmasVdVideoActivity screen = controller.get();
            waitUntil(() -> screen.downloadButton.isEnabled());
            screen.videoUrl = "http://127.0.0.1:" + slowStream.getAddress().getPort() + "/slow.mp4";
            XmasVdMainActivity.call = true;
            XmasVdMainActivity.value = 3;
            screen.downloadButton.performClick();
            // The overlay becoming visible marks that the download has started.
            waitUntil(() -> screen.rootLayout.getVisibility() == View.VISIBLE);

            screen.onBackPressed();
            controller.pause().stop().destroy();
            // Gives the download thread time for more reads, so that it sees the stop flag and
            // deletes its file.
            Thread.sleep(300); // several reads of the slow stream
            waitUntil(() -> true);

            assertFalse(screen.videoFile.exists());
            // The last toast is still the in-progress one, so the stopped task reported neither
            // completion nor failure.
            assertEquals("Video Downloading In Progress...", toast(screen));
            assertFalse(XmasVdMainActivity.call);
            assertEquals(0, XmasVdMainActivity.value);
            assertTrue(screen.prefs.getBoolean("enable", false));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            slowStream.stop(0);
        }
    }
}
