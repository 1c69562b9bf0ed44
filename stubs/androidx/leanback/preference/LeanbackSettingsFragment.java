/*
 * Stand-in for the leanback-preference library's settings host, which no registry serves.
 * Written from this project's callers only: a framework fragment that shows one preference
 * fragment at a time in its own container, asks its subclass for the first screen, and goes back
 * one screen on the Back key, which leaves the activity only from the first screen.
 */
package androidx.leanback.preference;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.preference.PreferenceFragment;

public abstract class LeanbackSettingsFragment extends Fragment
        implements PreferenceFragment.OnPreferenceStartFragmentCallback,
        PreferenceFragment.OnPreferenceStartScreenCallback {

    private final int containerId = android.R.id.widget_frame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container sits inside the fragment's own view, whose id a layout tag may replace.
        FrameLayout layout = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getChildFragmentManager().getBackStackEntryCount() > 0) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        getChildFragmentManager().popBackStack();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        FrameLayout preferences = new FrameLayout(inflater.getContext());
        preferences.setId(containerId);
        layout.addView(preferences);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // Back pops this fragment's own screens before it leaves the activity.
            getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
            onPreferenceStartInitialScreen();
        }
    }

    /** Called once, when the screen is first shown: the subclass starts its root preferences. */
    public abstract void onPreferenceStartInitialScreen();

    /** Shows the given preference fragment; a screen shown over another one is undone by Back. */
    public void startPreferenceFragment(Fragment fragment) {
        android.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (getChildFragmentManager().findFragmentById(containerId) != null) {
            transaction.addToBackStack(null);
        }
        transaction.replace(containerId, fragment).commit();
    }
}
