/*
 * Static reads of the current screen and theme: a tablet test on the smallest width in dp, the
 * display width in pixels, and a theme attribute resolved to its data.
 */
package com.mivorio.dev616791.app967422;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayUtils {

    /**
     * A tablet is a screen whose shorter side is at least 600dp.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int resolveThemeColor(Context context, int attrResId) {
        TypedValue value = new TypedValue();
        // Passing true follows references to their final value.
        context.getTheme().resolveAttribute(attrResId, value, true);
        return value.data;
    }
}
