/*
 * Pairs a video with the int that the adapter uses as its view type. Both are fixed at
 * construction.
 */
package com.quatenix.christmasvideosongsstatus.Pojos;

/**
 * A row of XmasVdSimilarAdapter: the video and the row's view type.
 */
public class XmasVdSimilarPojo {

    private final XmasVdVideolistPojo pojo;
    /**
     * 2 makes an ad row; any other value is drawn as a video row.
     */
    private final int type;

    public XmasVdSimilarPojo(XmasVdVideolistPojo pojo, int type) {
        this.pojo = pojo;
        this.type = type;
    }

    public XmasVdVideolistPojo getPojo() {
        return pojo;
    }

    public int getType() {
        return type;
    }
}
