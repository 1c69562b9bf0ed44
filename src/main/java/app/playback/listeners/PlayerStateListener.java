package app.playback.listeners;

import app.album.model.MediaItem;
import app.imageplayer.BaseMediaItemPlayerAdapter;

import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackFragment;

import g.m.k.i_2;
import g.m.k.n1;
import g.m.k.u1;

import i.o.c.g_2;

public final class PlayerStateListener<T> implements i_2<Object> {

    public final FreeMediaItemPlaybackFragment f;

    @Override
    public final void f(n1.a itemViewHolder, Object item, u1.b rowViewHolder, Object row) {
        // Entries that are not media items are ignored.
        if (!(item instanceof MediaItem)) {
            return;
        }

        FreeMediaItemPlaybackFragment frag = this.f;
        BaseMediaItemPlayerAdapter bus = frag.playerAdapter;
        // Nothing happens when the item matches the adapter's current item. With no adapter, the
        // item is compared with null.
        if (g_2.a(item, bus != null ? bus.mediaItem : null)) {
            return;
        }

        // Otherwise g.h.j() runs on the glue, and a null glue ends in throw null.
        g.m.f.a g = frag.playbackGlue;
        if (g != null) {
            g.h.j();
        } else {
            g_2.d();
            throw null;
        }
    }

    public PlayerStateListener(FreeMediaItemPlaybackFragment fragment) {
        this.f = fragment;
    }
}
