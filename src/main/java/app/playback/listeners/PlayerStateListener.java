/*
 * Leanback selection listener that pauses the fragment's playback when focus moves to a MediaItem
 * other than the one the player host currently holds.
 */
package app.playback.listeners;

import app.album.model.MediaItem;
import app.imageplayer.BaseMediaItemPlayerAdapter;

import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackFragment;

import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import app.controllers.settings.MediaSessionConnector;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerStateListener<T> implements BaseOnItemViewSelectedListener<Object> {

    public final FreeMediaItemPlaybackFragment f;

    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        // Selections that are not MediaItems, including null, are ignored.
        if (!(item instanceof MediaItem)) {
            return;
        }

        FreeMediaItemPlaybackFragment frag = this.f;
        BaseMediaItemPlayerAdapter bus = frag.playerHost;
        // areEqual is null-safe. With no player host the item is compared with null, which a
        // MediaItem never equals, so the pause below still runs. Reselecting the item already
        // loaded returns without pausing.
        if (Intrinsics.areEqual(item, bus != null ? bus.mediaItem : null)) {
            return;
        }

        // Otherwise the glue's player adapter pauses, and a null glue ends in throw null.
        MediaSessionConnector g = frag.mediaSessionConnector;
        if (g != null) {
            g.getPlayerAdapter().pause();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public PlayerStateListener(FreeMediaItemPlaybackFragment fragment) {
        this.f = fragment;
    }
}
