/*
 * Connects the playback glue's player events to the fragment. When an item finishes, it either
 * queues the next item and restarts playback or pauses. While playing, it keeps the grid row's
 * selection on the navigator's index. It holds only the fragment and reads playbackGlue,
 * playbackPresenter and rowPresenter from it at each event instead of caching them.
 */
package app.playback.loader;

import android.os.Handler;

import androidx.leanback.media.PlaybackGlue;

import com.cyvotra.cloudgallery.premium_features.playback.PremiumMediaItemPlaybackFragment;

import app.controllers.settings.CircularCursor;
import app.controllers.settings.MediaSessionConnector;
import app.imageplayer.BaseMediaItemPlayerAdapter;
import app.presenters.GridRowPresenter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Player callback that moves playback on to the next item and keeps the row
 * selection on the current item.
 */
public final class PlaybackStateListener extends PlaybackGlue.PlayerCallback {
    public final PremiumMediaItemPlaybackFragment fragment;

    /**
     * A null playbackGlue throws at once. With autoplay on the skip runs after 16 ms;
     * otherwise the presenter only pauses.
     */
    @Override
    public void onPlayCompleted(PlaybackGlue playbackController) {
        PremiumMediaItemPlaybackFragment owner = fragment;
        MediaSessionConnector playbackGlue = owner.playbackGlue;
        if (playbackGlue == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (playbackGlue.getOptions().autoplayEnabled) {
            // Posting delays the skip until after this callback has returned. The Handler uses the
            // Looper of the thread that received the callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // presenter and playbackGlue are read again when the runnable runs, 16 ms
                    // later. A missing presenter skips next(), but a missing glue still throws.
                    BaseMediaItemPlayerAdapter presenter = fragment.playbackPresenter;
                    if (presenter != null) {
                        presenter.next();
                    }

                    PlaybackGlue glue = fragment.playbackGlue;
                    if (glue == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // playWhenPrepared comes after next, so the newly selected item is the one
                    // that starts once prepared.
                    glue.playWhenPrepared();
                }
            }, 16L);
        } else {
            // Without autoplay, playback stays on the finished item, and a null presenter leaves
            // nothing to pause.
            BaseMediaItemPlayerAdapter presenter = owner.playbackPresenter;
            if (presenter != null) {
                presenter.pause();
            }

        }
    }

    /**
     * Only while playing does the row selection move to the navigator's index. A missing
     * presenter, navigator or rowPresenter skips the move.
     */
    @Override
    public void onPlayStateChanged(PlaybackGlue playbackController) {
        if (playbackController.isPlaying()) {
            PremiumMediaItemPlaybackFragment owner = fragment;
            BaseMediaItemPlayerAdapter presenter = owner.playbackPresenter;
            CircularCursor navigator;
            if (presenter != null) {
                navigator = presenter.itemNavigator;
            } else {
                navigator = null;
            }

            if (navigator != null) {
                GridRowPresenter rowPresenter = owner.rowPresenter;
                if (rowPresenter != null) {
                    CircularCursor current;
                    // navigator was already seen as non-null, so this second read gives null only
                    // if itemNavigator changed in between. In that case throwNpe throws.
                    if (presenter != null) {
                        current = presenter.itemNavigator;
                    } else {
                        current = null;
                    }

                    if (current == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // Example: with a navigator index of 3 the row selects position 3, so the
                    // highlighted tile follows the playing item.
                    rowPresenter.selectPosition(current.index);
                }
            }

        }
    }

    public PlaybackStateListener(PremiumMediaItemPlaybackFragment fragment) {
        this.fragment = fragment;
    }
}
