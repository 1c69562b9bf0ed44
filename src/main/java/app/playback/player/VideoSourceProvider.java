package app.playback.player;

import android.content.Context;

import app.imageplayer.BaseImagePlayer;
import app.imageplayer.DualMediaPlayer;
import app.imageplayer.VideoPlayerEngine;
import app.player.view.KenBurnsBaseLayout;
import app.video.player.view.VideoBackgroundView;

/**
 * Pairs an ExoMediaPlayerAdapter for video with a KenBurnsSlideView for images, both built from the
 * same context.
 */
public final class VideoSourceProvider extends DualMediaPlayer {

    public VideoPlayerEngine mediaSource;
    public BaseImagePlayer backgroundLayer;

    public VideoSourceProvider(Context context) {
        super(context);

        mediaSource = new app.playback.wiring.ExoMediaPlayerAdapter(context);
        backgroundLayer = new KenBurnsSlideView(context);

        // Called last, so both players are already assigned when it runs.
        bindListeners();
    }

    @Override
    public VideoPlayerEngine getMaskPlayer() {
        return mediaSource;
    }

    @Override
    public BaseImagePlayer getPlayer() {
        return backgroundLayer;
    }

    // The argument is ignored; the reference is only cleared.
    @Override
    public void setMaskPlayer(VideoPlayerEngine videoPlayer) {
        mediaSource = null;
    }

    // The argument is ignored; the reference is only cleared.
    @Override
    public void setPlayer(BaseImagePlayer imagePlayer) {
        backgroundLayer = null;
    }

    @Override
    public KenBurnsBaseLayout createPlayerView(Context context) {
        // The view is created once and then reused; later calls return it and ignore the context
        // argument.
        KenBurnsBaseLayout layout = mPlayerView;
        if (mPlayerView == null) {
            // With no image player or no options, blurring is off.
            BaseImagePlayer.Options options = backgroundLayer != null ? backgroundLayer.getOptions() : null;

            setPlayerView(new VideoBackgroundView(context, options != null ? options.blurBackground : false));

            return mPlayerView;
        }
        return layout;
    }
}
