package com.mivorio.dev616791.app967422;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's loader, which is not rebuilt here: it shows no ad and leaves the
 * ad layout empty.
 */
public final class AdLoader {

    public static void initialize(Application application) {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.Slot slot) {
    }
}
