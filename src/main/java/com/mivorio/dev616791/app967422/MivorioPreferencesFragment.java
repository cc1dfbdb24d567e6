/*
 * Loads the preferences screen from XML and passes each change of the analytics switch straight to
 * the application, so the change takes effect at once.
 */
package com.mivorio.dev616791.app967422;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * The settings shown on the About screen: the analytics switch.
 */
public class MivorioPreferencesFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // No null check is made, so the preferences XML must define a preference with this key.
        findPreference(getString(R.string.pref_disable_analytics)).setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The switch supplies a Boolean. Returning true lets the new value be
                        // saved, and the next launch reads that same value.
                        MivorioApplication.updateAnalytics((Boolean) newValue);
                        return true;
                    }
                });
    }
}
