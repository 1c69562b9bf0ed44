package app.playback.loader;

import com.cyvotra.cloudgallery.premium_features.playback.PremiumMediaItemPlaybackFragment;

import app.controllers.settings.MediaSessionConnector;

/**
 * Finishes the activity that hosts the playback fragment.
 */
public final class ActivityFinishCallback implements MediaSessionConnector.StopListener {
    public final PremiumMediaItemPlaybackFragment fragment;

    /**
     * Every stop ends the activity.
     */
    @Override
    public void onStop() {
        fragment.requireActivity().finish();
    }

    public ActivityFinishCallback(PremiumMediaItemPlaybackFragment fragment) {
        this.fragment = fragment;
    }
}
