package app.playback.listeners;

import android.os.Handler;

import app.controllers.settings.CircularCursor;
import app.controllers.settings.MediaSessionConnector;
import app.imageplayer.BaseMediaItemPlayerAdapter;
import app.presenters.GridRowPresenter;

import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackFragment;

import i.o.c.g_2;

/**
 * Glue callback that either advances to the next item or pauses, and selects the current item
 * in the grid once the glue is prepared.
 */
public final class PlaybackStateListener extends g.m.f.b.b_2 {

    public final FreeMediaItemPlaybackFragment f;

    @Override
    public void a(g.m.f.b glue) {
        FreeMediaItemPlaybackFragment frag = this.f;
        MediaSessionConnector playbackGlue = frag.playbackGlue;
        // A missing glue is fatal: if g_2.d() returns, throw null raises a NullPointerException.
        if (playbackGlue == null) {
            g_2.d();
            throw null;
        }
        // With auto-advance on, the next item is queued. Otherwise the player pauses on the
        // current item.
        if (playbackGlue.options.autoAdvance) {
        // Move to the next item and resume playback after a short delay

        final Runnable r = new Runnable() {
        public final void run() {
        BaseMediaItemPlayerAdapter p = f.playerAdapter;
        if (p != null) {
        p.skipToNext();
        }
        // The glue is read again when the runnable runs, because the field may change during the
        // delay.
        g.m.f.b g = f.playbackGlue;
        if (g == null) {
        g_2.d();
        throw null;
        }
        g.k();
        }
        };

        // The handler uses the calling thread's looper, so the skip runs 16 ms later on that
        // thread, outside this callback.
        Handler handler = new Handler();
        handler.postDelayed(r, 16L);
        } else {
        BaseMediaItemPlayerAdapter p = frag.playerAdapter;
        if (p != null) {
        p.pause();
        }
        }
    }

    @Override
    public void b(g.m.f.b glue) {
        // Grid selection waits until glue.d() is true, then follows the navigator's current index.
        if (glue.d()) {
            FreeMediaItemPlaybackFragment frag = this.f;
            BaseMediaItemPlayerAdapter p = frag.playerAdapter;
            if (p != null) {
            CircularCursor itemNav = p.itemNavigator;
                if (itemNav != null) {
                    GridRowPresenter pGrid = frag.gridPresenter;
                    if (pGrid != null) {

                        // The navigator is read again; a null value here ends in throw null.
                        CircularCursor iNav = p.itemNavigator;
                        if (iNav == null) {
                            g_2.d();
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
