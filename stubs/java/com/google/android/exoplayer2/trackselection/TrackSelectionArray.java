/* Stand-in for ExoPlayer 2 (not served): see SimpleExoPlayer. */
package com.google.android.exoplayer2.trackselection;

/**
 * Empty here, while ExoPlayer's class holds the track selections.
 */
public class TrackSelectionArray {
}
