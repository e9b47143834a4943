/*
 * Multiplies dp by the display density and rounds: 10 dp at density 1.5 gives 15 px, and 3 dp
 * gives 4.5, rounded to 5.
 */
package com.taltevia.util.common;

import android.content.Context;

/**
 * Converts dp to pixels for the screen's density, rounding to the nearest pixel.
 */
public class DimensionUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
