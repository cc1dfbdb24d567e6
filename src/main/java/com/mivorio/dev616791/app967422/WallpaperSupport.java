package com.mivorio.dev616791.app967422;

import android.app.WallpaperManager;
import android.os.Build;

public final class WallpaperSupport {

    /**
     * True when the device has no wallpaper or does not let this user set it. Devices before API
     * 24 cannot say, and are taken to allow it.
     */
    public static boolean isWallpaperDisabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getContext());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
