package com.mivorio.dev616791.app967422;

import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Adds nothing of its own to PreferenceFragmentCompat.
 */
public class MivorioPreferencesFragment extends PreferenceFragmentCompat {

}
