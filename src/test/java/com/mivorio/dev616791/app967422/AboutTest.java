/*
 * Robolectric tests of the About screen, each using an activity built through the full lifecycle.
 * They check the action bar title and Up, the version and developer texts, and the analytics
 * notice. They also check the preference switch that turns analytics off and on, including after
 * recreation and at app start.
 */
package com.mivorio.dev616791.app967422;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity through create, start and resume to visible, so every test sees
     * a laid-out screen with its preference fragment attached.
     */
    private final ActivityController<MivorioAboutActivity> controller =
            Robolectric.buildActivity(MivorioAboutActivity.class).setup();

    private int analyticsNoticeVisibility() {
        return controller.get().findViewById(R.id.analytics_notice).getVisibility();
    }

    @Test
    public void showsAppDetailsAndClosesOnUp() {
        MivorioAboutActivity activity = controller.get();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("About Photo Gallery", actionBar.getTitle().toString());
        // DISPLAY_HOME_AS_UP is a bit flag, so masking checks that Up is shown whatever other
        // display options are set.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Version 5.1.2", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
        assertEquals("Developed by sample_dev", ((TextView) activity.findViewById(R.id.app_developer)).getText().toString());
        assertEquals(View.VISIBLE, analyticsNoticeVisibility());

        // Choosing the home item must end the screen; the shadow reports the finish() through
        // isFinishing().
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void analyticsSwitchTurnsAnalyticsOffAndOn() {
        MivorioPreferencesFragment settings = (MivorioPreferencesFragment)
                controller.get().getSupportFragmentManager().findFragmentById(R.id.preferences);
        SwitchPreferenceCompat disable = (SwitchPreferenceCompat) settings.findPreference("disable_analytics");

        // One click turns the switch on, after which analytics must report disabled.
        disable.performClick();
        assertFalse(AnalyticsManager.isEnabled());
        // Recreating rebuilds the layout, so the notice's visibility now comes from the stored
        // choice rather than from the old views.
        controller.recreate();
        assertEquals(View.GONE, analyticsNoticeVisibility());

        // The recreated activity holds a new fragment, so the preference is looked up again
        // instead of reusing the stale reference.
        disable = (SwitchPreferenceCompat) ((MivorioPreferencesFragment) controller.get()
                .getSupportFragmentManager().findFragmentById(R.id.preferences)).findPreference("disable_analytics");
        disable.performClick();
        assertTrue(AnalyticsManager.isEnabled());
    }

    @Test
    public void storedChoiceAppliesWhenTheAppStarts() {
        // commit() writes synchronously, so the value is stored before the application's onCreate
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("disable_analytics", true).commit();
        // Calling the application's onCreate again replays app start, which must apply the stored
        // choice.
        app.onCreate();
        assertFalse(AnalyticsManager.isEnabled());
    }
}
