package app.playback.listeners;

import app.album.model.MediaItem;

import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackFragment;

import g.m.k.h_2;
import g.m.k.n1;
import g.m.k.u1;

public final class ItemChangeListener<T> implements h_2<Object> {
    public final FreeMediaItemPlaybackFragment fragment;

    @Override
    public final void a(n1.a itemViewHolder, Object item, u1.b rowViewHolder, Object row) {
        FreeMediaItemPlaybackFragment f = this.fragment;
        // Entries that are not media items are ignored. For a media item, the fragment shows it
        // first and then refreshes the display.
        if (item instanceof MediaItem) {
            f.showMediaItem((MediaItem)item);
            f.updateDisplay(false, true);
        }
    }

    public ItemChangeListener(FreeMediaItemPlaybackFragment fragment) {
        this.fragment = fragment;
    }
}
