/* Replacement for the YouTube extractor (not served): see YouTubeExtractor. */
package at.huber.youtubeExtractor;

/**
 * Empty here, while the library's VideoMeta carries the video's id, title and author.
 */
public class VideoMeta {
}
