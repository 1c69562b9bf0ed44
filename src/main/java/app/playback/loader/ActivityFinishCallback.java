package app.playback.loader;

import com.cyvotra.cloudgallery.premium_features.playback.PremiumMediaItemPlaybackFragment;

import app.controllers.settings.MediaItemPlaybackGlue;

/**
 * Finishes the activity that hosts the playback fragment.
 */
public final class ActivityFinishCallback implements MediaItemPlaybackGlue.Callback {
    public final PremiumMediaItemPlaybackFragment fragment;

    /**
     * Every stop ends the activity. A null from m0() throws NullPointerException.
     */
    @Override
    public void onStop() {
        fragment.m0().finish();
    }

    public ActivityFinishCallback(PremiumMediaItemPlaybackFragment fragment) {
        this.fragment = fragment;
    }
}
