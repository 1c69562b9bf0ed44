package com.cyvotra.cloudgallery.app.controllers.settings;

import android.app.Fragment;
import android.os.Bundle;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.cyvotra.cloudgallery.R;

import g.r.f_2;

/**
 * Hosts the settings preference screens; the root screen and every nested screen are separate
 * SettingsPreferenceFragment instances built from the same resource.
 */
public final class SettingsFragment extends g.m.g.e_2 implements DialogPreference.a
{

    public static final class SettingsPreferenceFragment extends g.m.g.d_2
    {

        /**
         * Loads the preferences from the resource passed in the arguments, rooted at the
         * "root" key when one is given, and shows the app version.
         */
        @Override
        public void d(Bundle savedInstanceState, String rootKey)
        {
            // A null "root" loads the whole resource; any other value loads only the screen under
            // that key.
            String root = getArguments().getString("root", null);
            int preferenceResource = getArguments().getInt("preferenceResource");
            if (root == null)
            {
                a(preferenceResource);
            }
            else
            {
                g(preferenceResource, root);
            }
            // Nested screens may not contain the version preference, so a missing one is skipped
            // rather than treated as an error.
            Preference versionPreference = c(getString(R.string.pref_key_version));
            if (versionPreference != null)
            {
                // The version number is a literal here, so it has to be edited by hand whenever
                // the app version changes.
                versionPreference.E(getString(R.string.pref_value_version) + " 1.66");
            }
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
        }
    }

    /**
     * Set only by e(); c() dereferences it, so calling c() before e() throws NullPointerException.
     */
    public f_2 screen;

    /**
     * Creates the root preference fragment and shows it.
     */
    @Override
    public void e()
    {
        SettingsPreferenceFragment settingsPreferenceFragment = new SettingsPreferenceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("preferenceResource", R.xml.settings);
        // Storing null explicitly sends d() down the full-resource branch.
        bundle.putString("root", null);
        settingsPreferenceFragment.setArguments(bundle);
        screen = settingsPreferenceFragment;
        f(settingsPreferenceFragment);
    }

    /**
     * Finds a {@link Preference} by its key in the root preference fragment.
     *
     * @param key The key of the preference to retrieve.
     * @param <T> class inherited from {@link Preference}
     * @return The {@link Preference} with the key, or null.
     */
    @Override
    public <T extends Preference> T c(CharSequence key)
    {
        // Searches only the root fragment, not nested screens opened later by a().
        return screen.c(key);
    }

    /**
     * Opens the selected preference screen in a new preference fragment rooted at its key.
     *
     * @param caller This Fragment.
     * @param pref The selected preference screen.
     * @return Always true, the click is handled.
     */
    @Override
    public boolean a(f_2 caller, PreferenceScreen pref)
    {
        String root = pref.o;
        Fragment settingsPreferenceFragment = new SettingsPreferenceFragment();
        Bundle bundle = new Bundle();
        // Nested screens reuse R.xml.settings; only the "root" argument tells them apart.
        bundle.putInt("preferenceResource", R.xml.settings);
        bundle.putString("root", root);
        settingsPreferenceFragment.setArguments(bundle);
        f(settingsPreferenceFragment);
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
    public boolean d(f_2 caller, Preference pref)
    {
        return true;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

}
