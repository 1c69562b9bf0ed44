/*
 * Stand-in for the leanback-preference library's preference list, which no registry serves.
 * A plain androidx PreferenceFragment whose screen and fragment requests go to the settings
 * fragment that holds it.
 */
package androidx.leanback.preference;

import android.app.Fragment;

import androidx.preference.PreferenceFragment;

public abstract class LeanbackPreferenceFragment extends PreferenceFragment {
    @Override
    public Fragment getCallbackFragment() {
        return getParentFragment();
    }
}
