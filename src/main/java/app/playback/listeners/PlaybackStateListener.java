package app.playback.listeners;

import android.os.Handler;

import app.controllers.settings.CircularCursor;
import app.controllers.settings.MediaSessionConnector;
import app.imageplayer.BaseMediaItemPlayerAdapter;
import app.presenters.GridRowPresenter;

import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackFragment;

import androidx.leanback.media.PlaybackGlue;

import kotlin.jvm.internal.Intrinsics;

/**
 * Glue callback that either advances to the next item or pauses, and selects the current item
 * in the grid once the glue is prepared.
 */
public final class PlaybackStateListener extends PlaybackGlue.PlayerCallback {

    public final FreeMediaItemPlaybackFragment f;

    @Override
    public void onPlayCompleted(PlaybackGlue glue) {
        FreeMediaItemPlaybackFragment frag = this.f;
        MediaSessionConnector playbackGlue = frag.mediaSessionConnector;
        // A missing glue is fatal: if throwNpe() returns, throw null raises a NullPointerException.
        if (playbackGlue == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // With auto-advance on, the next item is queued. Otherwise the player pauses on the
        // current item.
        if (playbackGlue.getOptions().autoplayEnabled) {
        // Move to the next item and resume playback after a short delay

        final Runnable r = new Runnable() {
        public final void run() {
        BaseMediaItemPlayerAdapter p = f.playerHost;
        if (p != null) {
        p.next();
        }
        // The glue is read again when the runnable runs, because the field may change during the
        // delay.
        PlaybackGlue g = f.mediaSessionConnector;
        if (g == null) {
        Intrinsics.throwNpe();
        throw null;
        }
        g.playWhenPrepared();
        }
        };

        // The handler uses the calling thread's looper, so the skip runs 16 ms later on that
        // thread, outside this callback.
        Handler handler = new Handler();
        handler.postDelayed(r, 16L);
        } else {
        BaseMediaItemPlayerAdapter p = frag.playerHost;
        if (p != null) {
        p.pause();
        }
        }
    }

    @Override
    public void onPlayStateChanged(PlaybackGlue glue) {
        // Grid selection waits until the glue is playing, then follows the navigator's current index.
        if (glue.isPlaying()) {
            FreeMediaItemPlaybackFragment frag = this.f;
            BaseMediaItemPlayerAdapter p = frag.playerHost;
            if (p != null) {
            CircularCursor itemNav = p.itemNavigator;
                if (itemNav != null) {
                    GridRowPresenter pGrid = frag.gridRowPresenter;
                    if (pGrid != null) {

                        // The navigator is read again; a null value here ends in throw null.
                        CircularCursor iNav = p.itemNavigator;
                        if (iNav == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        pGrid.selectPosition(iNav.index);
                    }
                }
            }
        }
    }

    public PlaybackStateListener(FreeMediaItemPlaybackFragment fragment) {
        this.f = fragment;
    }
}
