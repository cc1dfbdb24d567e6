/*
 * Keeps the application's Resources and Context in static fields for code that has no Context,
 * installs MultiDex, starts the ad loader and applies the stored analytics choice at startup.
 * updateAnalytics is also called when the settings switch changes.
 */
package com.mivorio.dev616791.app967422;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.support.v7.preference.PreferenceManager;

public class MivorioApplication extends AirBopApplication {

    /**
     * Both fields stay null until onCreate runs, so the getters return null before that point.
     */
    private static Context context;
    private static Resources resources;

    public static Resources getAppResources() {
        return resources;
    }

    static Context getContext() {
        return context;
    }

    /**
     * True turns analytics off, and false turns it on with the saved context, which onCreate must
     * already have set.
     */
    static void updateAnalytics(boolean disableAnalytics) {
        if (disableAnalytics) {
            AnalyticsManager.disable();
        } else {
            AnalyticsManager.enable(context);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Save resources object.
        resources = getResources();

        // Save a reference to the Application Context.
        context = getApplicationContext();

        AdLoader.initialize(this);

        // Apply the analytics choice stored by the settings switch.
        updateAnalytics(PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.pref_disable_analytics), false));
    }
}
