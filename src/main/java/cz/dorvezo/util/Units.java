/*
 * Converts density-independent pixels to whole pixels, rounding the value scaled by the display
 * metrics of the app's resources; the int overload simply widens to float.
 */
package cz.dorvezo.util;

import android.util.TypedValue;

import cz.dorvezo.ali.AndroidUtil;

/** Unit conversions. */
public final class Units {
    private Units() {
    }

    /** Density-independent pixels to pixels. */
    public static int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AndroidUtil.getResources().getDisplayMetrics()));
    }

    public static int dp(int dp) {
        return dp((float) dp);
    }
}
