package com.cyvotra.cloudgallery.app.controllers.rowsfragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cyvotra.cloudgallery.R;

/**
 * Hosts the screensaver album picker that the premium settings' select-albums preference opens.
 */
public final class SelectAlbumsActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_albums);
    }
}
