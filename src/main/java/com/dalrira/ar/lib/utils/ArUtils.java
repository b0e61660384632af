/*
 * Stateless helpers that convert dp to pixels, check whether a network is connected and format
 * distances for labels.
 */
package com.dalrira.ar.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DecimalFormat;

/**
 * Small helpers: pixel sizes, the network state and distance texts.
 */
public class ArUtils {

    /**
     * Rounds to the nearest pixel at the screen's density.
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive sizes: 14 dp at density 2.75 is 38.5,
        // which becomes 39.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whole metres under 1000 m ("850m"), kilometres with two decimals from there ("1.23km").
     */
    public static String formatDist(float meters) {
        if (meters < 1000) {
            // The test comes before rounding, so 999.6 prints as "1000m".
            return Math.round(meters) + "m";
        }
        // DecimalFormat follows the default locale, so the decimal mark may be a comma.
        return new DecimalFormat("0.00").format(meters / 1000) + "km";
    }
}
