package app.playback.wiring;

import android.content.Context;

import app.imageplayer.BaseImagePlayer;
import app.imageplayer.DualMediaPlayer;
import app.imageplayer.VideoPlayerEngine;
import app.player.view.KenBurnsBaseLayout;
import app.ui.mediapreview.MediaPreviewView;

import i.o.c.g_2;

/**
 * Pairs an image player with a video player and creates the shared player view.
 */
public final class PlaybackComponents extends DualMediaPlayer {

    public VideoPlayerEngine dataSourceProvider;

    public BaseImagePlayer playerConfig;

    @Override
    public void setImagePlayer(BaseImagePlayer imagePlayer) {
        playerConfig = null;
    }

    @Override
    public void setVideoPlayer(VideoPlayerEngine videoPlayer) {
        dataSourceProvider = null;
    }

    @Override
    public BaseImagePlayer getImagePlayer() {
        return playerConfig;
    }

    @Override
    public VideoPlayerEngine getVideoPlayer() {
        return dataSourceProvider;
    }

    @Override
    public KenBurnsBaseLayout createPlayerView(Context context) {
        // The view is created on the first call and reused on later calls.
        if (playerView != null) {
            return playerView;
        }

        if (playerConfig != null) {
            playerConfig.getOptions();
        }

        // setPlayerView is expected to store the view in playerView. If playerView stays null,
        // throw null raises a NullPointerException.
        this.setPlayerView(new MediaPreviewView(context));

        if (playerView != null) {
            return playerView;
        } else {
            g_2.d();
            throw null;
        }
    }

    /**
     * Both player fields are set before bindListeners(), so getImagePlayer() and getVideoPlayer()
     * already return them during that call.
     */
    public PlaybackComponents(Context context) {
        super(context);
        this.dataSourceProvider = new ExoMediaPlayerAdapter(context);
        this.playerConfig = new PlayerConfigHolder(context);
        this.bindListeners();
    }
}
