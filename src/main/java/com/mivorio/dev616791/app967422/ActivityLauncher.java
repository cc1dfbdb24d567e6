/*
 * Static helpers that start an activity from a given Activity and read this app's versionName from
 * the package manager, falling back to an empty string when the package lookup fails.
 */
package com.mivorio.dev616791.app967422;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class ActivityLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * The package's versionName, or "" when the package manager does not know it.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
