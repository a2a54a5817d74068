/*
 * Converts dp to whole pixels using the current display density.
 */
package com.caldador.recycle.util;

import android.content.Context;

/**
 * dp to pixel conversion with the display density.
 */
public class DensityUtils {
    /**
     * For example 100dp on a density-3.0 screen gives 300px (rounded to the nearest pixel).
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10.5 dp at density 1.5 is
        // 15.75, plus 0.5 gives 16.25, which casts to 16.
        return (int) (dp * density + 0.5f);
    }
}
