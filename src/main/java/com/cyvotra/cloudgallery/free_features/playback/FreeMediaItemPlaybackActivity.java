/*
 * Free-tier playback screen: after the base activity's setup it inflates the free playback layout,
 * and the keep-screen-on flag holds the display awake for as long as this window is shown.
 */
package com.cyvotra.cloudgallery.free_features.playback;

import android.view.WindowManager;
import android.os.Bundle;

import app.premium.PremiumFeaturesActivity;

import com.cyvotra.cloudgallery.R;

public final class FreeMediaItemPlaybackActivity extends PremiumFeaturesActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_free_media_item_playback);
        // Keep the screen on during playback.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
