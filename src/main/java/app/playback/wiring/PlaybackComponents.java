/*
 * Dual player whose video side is an ExoMediaPlayerAdapter and whose image side is a
 * PlayerConfigHolder, both built in the constructor and returned by getMaskPlayer and getPlayer.
 * It hands out a single MediaPreviewView as the player view, created on first request.
 */
package app.playback.wiring;

import android.content.Context;

import app.imageplayer.BaseImagePlayer;
import app.imageplayer.DualMediaPlayer;
import app.imageplayer.VideoPlayerEngine;
import app.player.view.KenBurnsBaseLayout;
import app.ui.mediapreview.MediaPreviewView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs an image player with a video player and creates the shared player view.
 */
public final class PlaybackComponents extends DualMediaPlayer {

    public VideoPlayerEngine dataSourceProvider;

    public BaseImagePlayer playerConfig;

    @Override
    public void setPlayer(BaseImagePlayer imagePlayer) {
        playerConfig = null;
    }

    @Override
    public void setMaskPlayer(VideoPlayerEngine videoPlayer) {
        dataSourceProvider = null;
    }

    @Override
    public BaseImagePlayer getPlayer() {
        return playerConfig;
    }

    @Override
    public VideoPlayerEngine getMaskPlayer() {
        return dataSourceProvider;
    }

    /**
     * The first call builds a MediaPreviewView and passes it to setPlayerView; later calls return
     * the view already held in mPlayerView. If mPlayerView is still null after that, throwNpe
     * raises a NullPointerException.
     */
    @Override
    public KenBurnsBaseLayout createPlayerView(Context context) {
        if (mPlayerView != null) {
            return mPlayerView;
        }
        if (playerConfig != null) {
            playerConfig.getOptions();
        }

        this.setPlayerView(new MediaPreviewView(context));

        if (mPlayerView != null) {
            return mPlayerView;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Both player fields are assigned before bindListeners runs.
     */
    public PlaybackComponents(Context context) {
        super(context);
        this.dataSourceProvider = new ExoMediaPlayerAdapter(context);
        this.playerConfig = new PlayerConfigHolder(context);
        this.bindListeners();
    }
}
