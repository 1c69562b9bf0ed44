/*
 * Pauses the player when the row selection lands on a MediaItem other than the one the playback
 * presenter holds. Selecting the current item, or anything that is not a MediaItem, does nothing.
 */
package app.playback.loader;

import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.cyvotra.cloudgallery.premium_features.playback.PremiumMediaItemPlaybackFragment;

import app.album.model.MediaItem;
import app.controllers.settings.MediaSessionConnector;
import app.imageplayer.BaseMediaItemPlayerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class ItemChangeHandler<T> implements BaseOnItemViewSelectedListener<Object> {
    public final PremiumMediaItemPlaybackFragment fragment;

    @Override
    final public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        if (item instanceof MediaItem) {
            BaseMediaItemPlayerAdapter presenter = fragment.playbackPresenter;
            // With no presenter, current is null, so any selected MediaItem counts as different
            // and triggers the pause.
            MediaItem current = presenter != null ? presenter.mediaItem : null;
            if (!Intrinsics.areEqual(item, current)) {
                MediaSessionConnector glue = fragment.playbackGlue;
                // A null playbackGlue here throws a NullPointerException through throwNpe instead
                // of pausing.
                if (glue != null) {
                    glue.getPlayerAdapter().pause();
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }
    }

    public ItemChangeHandler(PremiumMediaItemPlaybackFragment fragment) {
        this.fragment = fragment;
    }
}
