/*
 * Downloads a video stream and an audio stream through the base download loop, writing each into
 * the app cache. finish then reads both parts with MovieCreator, adds all of their tracks to one
 * Movie, and writes it with DefaultMp4Builder into the output file. The part files are deleted
 * whether or not muxing succeeds. On failure the base class also deletes the output file.
 */
package com.quatenix.christmasvideosongsstatus.Utils;

import android.content.Context;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a DASH video stream and its audio stream into the cache and muxes their tracks into
 * one MP4 at XmasVideoSongsStatus/fileName under external storage.
 */
public class XmasVdMuxVideoAudio extends XmasVdDownloadTask {

    private final File[] parts;

    public XmasVdMuxVideoAudio(Context context, String videoUrl, String videoExt, String audioUrl, String audioExt, String fileName, DownloadListener listener) {
        // The video URL comes first, so parts[0] receives video and parts[1] receives audio, and
        // the video tracks are added first.
        super(fileName, listener, videoUrl, audioUrl);
        // The extension strings are appended to fileName exactly as given.
        parts = new File[]{new File(context.getCacheDir(), fileName + videoExt), new File(context.getCacheDir(), fileName + audioExt)};
        // Started only after parts is assigned, because run calls parts() at once.
        new Thread(this).start();
    }

    @Override
    File[] parts() {
        return parts;
    }

    @Override
    void finish(File[] parts) throws IOException {
        Movie movie = new Movie();
        for (File part : parts) {
            // All tracks of the video part come before those of the audio part, so a typical
            // result has the video track first and the audio track second.
            for (Track track : MovieCreator.build(part.getPath()).getTracks()) {
                movie.addTrack(track);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        } finally {
            for (Track track : movie.getTracks()) {
                // The tracks are closed before their source files are deleted.
                track.close();
            }
            for (File part : parts) {
                part.delete();
            }
        }
    }
}
