/*
 * Replacement for the YouTube extractor (not served). It fetches the page at the link from the
 * video-site stand-in (a folder listing of the video's streams, each named by its itag, such as
 * 18.mp4 or 140.m4a), and calls onExtractionComplete on the main thread with the streams of the
 * itags it knows, by itag, or with null when the page can't be had or lists none of them.
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YouTubeExtractor {

    /**
     * Only these nine itags are known here; the library's table maps many more.
     */
    private static final SparseArray<Format> FORMATS = new SparseArray<>();
    private static final Pattern STREAM_LINK = Pattern.compile("href=\"((\\d+)\\.\\w+)\"");

    static {
        for (int itag : new int[]{266, 264, 137, 136, 135}) {
            FORMATS.put(itag, new Format("mp4", true));
        }
        FORMATS.put(140, new Format("m4a", true));
        FORMATS.put(141, new Format("m4a", true));
        FORMATS.put(22, new Format("mp4", false));
        FORMATS.put(18, new Format("mp4", false));
    }

    /**
     * The context is ignored, while the library's extractor keeps it and uses its cache folder.
     */
    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    /**
     * The stand-in site serves MP4 streams alone, so both flags change nothing.
     */
    public void extract(final String link, boolean parseDashManifest, boolean includeWebM) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SparseArray<YtFile> ytFiles = readStreams(link);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onExtractionComplete(ytFiles, ytFiles == null ? null : new VideoMeta());
                    }
                });
            }
        }).start();
    }

    private static SparseArray<YtFile> readStreams(String link) {
        try {
            URLConnection connection = new URL(link).openConnection();
            String page;
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                page = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
            SparseArray<YtFile> ytFiles = new SparseArray<>();
            Matcher matcher = STREAM_LINK.matcher(page);
            while (matcher.find()) {
                int itag = Integer.parseInt(matcher.group(2));
                if (FORMATS.get(itag) != null) {
                    // relative to the page's own address, after any redirect
                    ytFiles.put(itag, new YtFile(FORMATS.get(itag), new URL(connection.getURL(), matcher.group(1)).toString()));
                }
            }
            return ytFiles.size() > 0 ? ytFiles : null;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }
}
