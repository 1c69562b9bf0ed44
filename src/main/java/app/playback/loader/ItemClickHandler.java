/*
 * Handles clicks in the playback rows by binding the clicked MediaItem to the fragment and then
 * hiding the controls overlay. It keeps no state besides the fragment.
 */
package app.playback.loader;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.cyvotra.cloudgallery.premium_features.playback.PremiumMediaItemPlaybackFragment;

import app.album.model.MediaItem;

public final class ItemClickHandler<T> implements BaseOnItemViewClickedListener<Object> {
    public final PremiumMediaItemPlaybackFragment fragment;

    /**
     * Clicks on anything but a MediaItem are ignored. The item is bound before the controls hide.
     */
    @Override
    final public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        if (item instanceof MediaItem) {
            fragment.bindMediaItem((MediaItem) item);
            fragment.hideControlsOverlay(true);
        }
    }

    public ItemClickHandler(PremiumMediaItemPlaybackFragment fragment) {
        this.fragment = fragment;
    }
}
