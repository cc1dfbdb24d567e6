package com.mivorio.dev616791.app967422;

import android.app.Activity;
import android.content.Intent;

/**
 * Where no app takes the "set as" chooser, the fallback is the system's wallpaper picker.
 */
public final class FallbackHelper {

    /**
     * Whether an app takes images through ACTION_ATTACH_DATA.
     */
    public static boolean useAttachIntent() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    public static boolean hasFallback() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void runFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        return intent.resolveActivity(MivorioApplication.getContext().getPackageManager()) != null;
    }
}
