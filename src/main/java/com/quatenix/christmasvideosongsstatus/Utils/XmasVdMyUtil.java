/*
 * Provides two static helpers: layout params that pin a banner to the bottom centre of a
 * RelativeLayout, and a formatter that turns milliseconds into a clock string.
 */
package com.quatenix.christmasvideosongsstatus.Utils;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Locale;

public class XmasVdMyUtil {

    /**
     * Layout params for a banner view at the bottom of a RelativeLayout.
     */
    public static RelativeLayout.LayoutParams bannerParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on. For example, 75,500 ms gives "1:15".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Integer division truncates, so 59,999 ms gives 0:59. With 3,665,000 ms the hours are 1,
        // minutes 65,000 / 60,000 = 1 and seconds 5, which gives "1:01:05".
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Without hours the minutes are not padded, so 605,000 ms gives "10:05".
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
