/*
 * Only inflates activity_settings after the base FragmentActivity setup; it keeps no state and
 * reads no intent extras.
 */
package com.cyvotra.cloudgallery.app.controllers.settings;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cyvotra.cloudgallery.R;

/**
 * Hosts the settings screen.
 */
public final class SettingsActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }
}
