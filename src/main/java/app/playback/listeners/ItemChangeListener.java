/*
 * Leanback click listener tied to the free playback fragment. Clicking a MediaItem in a row plays
 * it in that fragment and hides the controls overlay; clicks on any other object are ignored.
 */
package app.playback.listeners;

import app.album.model.MediaItem;

import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackFragment;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

public final class ItemChangeListener<T> implements BaseOnItemViewClickedListener<Object> {
    public final FreeMediaItemPlaybackFragment fragment;

    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        FreeMediaItemPlaybackFragment f = this.fragment;
        // The instanceof check also filters out a null item.
        if (item instanceof MediaItem) {
            f.playMediaItem((MediaItem)item);
            f.hideControlsOverlay(true);
        }
    }

    public ItemChangeListener(FreeMediaItemPlaybackFragment fragment) {
        this.fragment = fragment;
    }
}
