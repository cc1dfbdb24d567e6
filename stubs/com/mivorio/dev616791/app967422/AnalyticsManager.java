package com.mivorio.dev616791.app967422;

import android.content.Context;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it keeps whether analytics is on
 * and sends nothing.
 */
public final class AnalyticsManager {
    private static boolean enabled;

    public static void enable(Context context) {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
