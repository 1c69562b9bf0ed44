package com.cyvotra.cloudgallery.app.controllers.settings;

import android.app.Fragment;
import android.os.Bundle;

import androidx.leanback.preference.LeanbackPreferenceFragment;
import androidx.leanback.preference.LeanbackSettingsFragment;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.cyvotra.cloudgallery.R;

import androidx.preference.PreferenceFragment;

/**
 * Hosts the settings preference screens; the root screen and every nested screen are separate
 * SettingsPreferenceFragment instances built from the same resource.
 */
public final class SettingsFragment extends LeanbackSettingsFragment implements DialogPreference.TargetFragment
{

    public static final class SettingsPreferenceFragment extends LeanbackPreferenceFragment
    {

        /**
         * Loads the preferences from the resource passed in the arguments, rooted at the
         * "root" key when one is given, and shows the app version.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            // A null "root" loads the whole resource; any other value loads only the screen under
            // that key.
            String root = getArguments().getString("root", null);
            int preferenceResource = getArguments().getInt("preferenceResource");
            if (root == null)
            {
                addPreferencesFromResource(preferenceResource);
            }
            else
            {
                setPreferencesFromResource(preferenceResource, root);
            }
            // Nested screens may not contain the version preference, so a missing one is skipped
            // rather than treated as an error.
            Preference versionPreference = findPreference(getString(R.string.pref_key_version));
            if (versionPreference != null)
            {
                // The version number is a literal here, so it has to be edited by hand whenever
                // the app version changes.
                versionPreference.setSummary(getString(R.string.pref_value_version) + " 1.66");
            }
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
        }
    }

    /**
     * Set only by onPreferenceStartInitialScreen(); findPreference() dereferences it, so an
     * earlier call throws NullPointerException.
     */
    public PreferenceFragment screen;

    /**
     * Creates the root preference fragment and shows it.
     */
    @Override
    public void onPreferenceStartInitialScreen()
    {
        SettingsPreferenceFragment settingsPreferenceFragment = new SettingsPreferenceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("preferenceResource", R.xml.settings);
        // Storing null explicitly sends onCreatePreferences() down the full-resource branch.
        bundle.putString("root", null);
        settingsPreferenceFragment.setArguments(bundle);
        screen = settingsPreferenceFragment;
        startPreferenceFragment(settingsPreferenceFragment);
    }

    /**
     * Finds a {@link Preference} by its key in the root preference fragment.
     *
     * @param key The key of the preference to retrieve.
     * @param <T> class inherited from {@link Preference}
     * @return The {@link Preference} with the key, or null.
     */
    @Override
    public <T extends Preference> T findPreference(CharSequence key)
    {
        // Searches only the root fragment, not nested screens opened later by onPreferenceStartScreen().
        return screen.findPreference(key);
    }

    /**
     * Opens the selected preference screen in a new preference fragment rooted at its key.
     *
     * @param caller This Fragment.
     * @param pref The selected preference screen.
     * @return Always true, the click is handled.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragment caller, PreferenceScreen pref)
    {
        String root = pref.getKey();
        Fragment settingsPreferenceFragment = new SettingsPreferenceFragment();
        Bundle bundle = new Bundle();
        // Nested screens reuse R.xml.settings; only the "root" argument tells them apart.
        bundle.putInt("preferenceResource", R.xml.settings);
        bundle.putString("root", root);
        settingsPreferenceFragment.setArguments(bundle);
        startPreferenceFragment(settingsPreferenceFragment);
        return true;
    }

    /**
     * Preferences that launch a fragment are reported as handled without starting anything.
     *
     * @param caller This Fragment.
     * @param pref  The selected preference.
     * @return Always true.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref)
    {
        return true;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

}
