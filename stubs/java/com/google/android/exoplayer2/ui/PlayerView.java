/* Stand-in for ExoPlayer 2's PlayerView (a renderer, not rebuilt): a plain black view that shows nothing of its player. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Ignores the player, while ExoPlayer's view attaches it and shows its video and controls.
     */
    public void setPlayer(Player player) {
    }
}
