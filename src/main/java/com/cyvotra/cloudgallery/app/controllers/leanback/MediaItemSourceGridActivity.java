package com.cyvotra.cloudgallery.app.controllers.leanback;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cyvotra.cloudgallery.R;

/**
 * Hosts the media grid of one album or source; the fragment reads EXTRA_SOURCE and
 * EXTRA_MEDIA_ITEM from this activity's intent.
 */
public final class MediaItemSourceGridActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_item_source_grid);
    }
}
