/* Replacement for the YouTube extractor (not served): see YouTubeExtractor. */
package at.huber.youtubeExtractor;

public class Format {

    private final String ext;
    private final boolean isDashContainer;

    Format(String ext, boolean isDashContainer) {
        this.ext = ext;
        this.isDashContainer = isDashContainer;
    }

    public String getExt() {
        return ext;
    }

    public boolean isDashContainer() {
        return isDashContainer;
    }
}
