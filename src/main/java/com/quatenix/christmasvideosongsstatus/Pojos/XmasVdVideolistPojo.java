/*
 * Holds one video as an immutable, Serializable value. Being Serializable lets the launcher pass
 * it whole as the "pojo_obj" Intent extra. The favourites store copies its five strings into a row
 * keyed by videoid.
 */
package com.quatenix.christmasvideosongsstatus.Pojos;

import java.io.Serializable;

/**
 * One video of the list: its category, video id (the link), title, running time and thumbnail.
 * The number, the video's place in the list it came from, is not kept: nothing reads it (the
 * video screen gives 1 for the video it plays and -1 for the placeholder behind an ad row).
 */
public class XmasVdVideolistPojo implements Serializable {

    /**
     * All five strings are final and are set only by the constructor. The main activity reads them
     * unchanged from tab-separated resource lines.
     */
    private final String catname, videoid, videotitle, videotime, vidImage;

    public XmasVdVideolistPojo(String catname, String videoid, String videotitle, String videotime, String vidImage, int number) {
        this.catname = catname;
        this.videoid = videoid;
        this.videotitle = videotitle;
        this.videotime = videotime;
        this.vidImage = vidImage;
    }

    public String getCatname() {
        return catname;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public String getVideotime() {
        return videotime;
    }

    public String getVidImage() {
        return vidImage;
    }
}
