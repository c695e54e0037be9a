/*
 * Downloads one or more URLs on a background thread and reports to a listener on the main thread.
 * run opens every connection first, so that it can add up a total size. It then streams URL i into
 * parts()[i], posting cumulative progress after each read, and calls finish to build the file
 * before reporting. A subclass overrides parts and finish; in the base case the single part is the
 * file itself. stopTask is set from outside and polled between reads, while running is cleared
 * only on the main thread. A subclass must assign its fields before starting the thread, because
 * run calls parts().
 */
package com.quatenix.christmasvideosongsstatus.Utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into XmasVideoSongsStatus/fileName under external storage, starting as soon as
 * it is made. The listener is called on the main thread, and the task runs until it has reported
 * there. A stopped task deletes what it wrote and reports nothing more.
 */
public class XmasVdDownloadTask implements Runnable {

    public interface DownloadListener {
        void onDownloadStarted();

        void onDownloadComplete(String filePath);

        void onDownloadFail();

        void onDownloadProgressUpdate(Float currentFileSize, Float totalFileSize);
    }

    /**
     * All callbacks go through this main-looper handler in posting order, so started comes before
     * any progress, and progress comes before the result.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DownloadListener listener;
    /**
     * URL i is written to parts()[i], so parts() must return at least urls.length files.
     */
    private final String[] urls;
    /**
     * Package-private so that a subclass's finish can write the assembled output here.
     */
    final File file;
    /**
     * Both are volatile because they are read on threads other than the ones that write them.
     * running starts true and turns false only inside the posted report.
     */
    private volatile boolean running = true, stopTask;

    /**
     * The delegating constructor assigns every field before the thread starts, so run never sees
     * an unset field.
     */
    public XmasVdDownloadTask(Context context, String url, String fileName, DownloadListener listener) {
        this(fileName, listener, url);
        new Thread(this).start();
    }

    /**
     * Sets up without starting, for a subclass that starts once it is whole.
     */
    XmasVdDownloadTask(String fileName, DownloadListener listener, String... urls) {
        this.listener = listener;
        this.urls = urls;
        // Only the path is built here; run creates the parent directory just before writing.
        this.file = new File(Environment.getExternalStorageDirectory(), "XmasVideoSongsStatus/" + fileName);
    }

    /**
     * The files that the URLs are written to, one each.
     */
    File[] parts() {
        // The single download writes straight into the output file, which is why the base finish
        // has nothing to do.
        return new File[]{file};
    }

    /**
     * Makes the file from the downloaded parts; a single download already is the file.
     */
    void finish(File[] parts) throws IOException {
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Setting true stops the download at its next read. report then delivers no result even if the
     * download had already ended.
     */
    public void setStopTask(boolean stopTask) {
        this.stopTask = stopTask;
    }

    @Override
    public void run() {
        // Posted before any network work, so the listener always hears onDownloadStarted first.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStarted();
            }
        });
        // Taken outside the try so that the catch block can delete the parts.
        File[] parts = parts();
        try {
            // Opening every connection first makes the total known before the first byte arrives.
            // getContentLengthLong returns -1 for a missing length, so lengths of 1000 and unknown
            // add up to 999.
            HttpURLConnection[] connections = new HttpURLConnection[urls.length];
            long total = 0;
            for (int i = 0; i < urls.length; i++) {
                connections[i] = (HttpURLConnection) new URL(urls[i]).openConnection();
                total += connections[i].getContentLengthLong();
            }
            // A failed mkdirs is not checked here; the FileOutputStream below then throws, and the
            // catch block handles it.
            file.getParentFile().mkdirs();
            long current = 0;
            // One 8 KB buffer is reused for every part.
            byte[] buffer = new byte[8192];
            for (int i = 0; i < urls.length; i++) {
                // try-with-resources closes the stream and the part file even on a stop, so the
                // catch block deletes closed files.
                try (InputStream in = connections[i].getInputStream(); OutputStream out = new FileOutputStream(parts[i])) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // Checked after every read, so a stop takes effect within one read of up
                        // to 8 KB.
                        if (stopTask) {
                            // InterruptedIOException is an IOException, so a stop goes through the
                            // same cleanup as a network error.
                            throw new InterruptedIOException("stopped");
                        }
                        out.write(buffer, 0, read);
                        current += read;
                        // current counts across all parts. With parts of 3 MB and 1 MB, the
                        // progress shows 3 MB of 4 MB when the first part ends.
                        postProgress(current, total);
                    }
                }
            }
            // Runs only after every part stream has closed, so finish reads complete files.
            finish(parts);
            report(true);
        } catch (IOException | RuntimeException e) {
            // Removes partial output. For a single download the file is also the only part, so the
            // second delete finds nothing and returns false.
            file.delete();
            for (File part : parts) {
                part.delete();
            }
            report(false);
        }
    }

    /**
     * Every outcome passes through here. running is cleared in the same main-thread message that
     * calls the listener, so isRunning reads false inside the callback. A stopped task clears
     * running but calls nothing.
     */
    private void report(final boolean complete) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                if (!stopTask) {
                    if (complete) {
                        listener.onDownloadComplete(file.getPath());
                    } else {
                        listener.onDownloadFail();
                    }
                }
            }
        });
    }

    /**
     * A float holds whole numbers exactly only up to 2^24, so sizes above 16,777,216 bytes are
     * rounded; for example, 16,777,217 arrives as 16,777,216.
     */
    private void postProgress(final long current, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadProgressUpdate((float) current, (float) total);
            }
        });
    }
}
