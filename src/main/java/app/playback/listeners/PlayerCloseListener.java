package app.playback.listeners;

import app.controllers.settings.MediaSessionConnector;

import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackFragment;

public final class PlayerCloseListener implements MediaSessionConnector.StopListener {

    public final FreeMediaItemPlaybackFragment f;

    @Override
    public void onStop() {
        // Each stop from the session connector calls finish() on whatever the fragment's requireActivity()
        // returns.
        this.f.requireActivity().finish();
    }

    public PlayerCloseListener(FreeMediaItemPlaybackFragment fragment) {
        super();
        this.f = fragment;
    }
}
