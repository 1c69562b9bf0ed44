package app.adapters.diff;

import app.album.model.MediaItem;

import g.m.k.m;

import i.o.c.g_2;

/**
 * DiffCallback
 */
public final class ItemDiffCallback
        extends m {
    @Override
    public boolean a(Object obj, Object obj2) {
        MediaItem oldItem = (MediaItem)obj;
        MediaItem newItem = (MediaItem)obj2;
        if (oldItem == null) {
            g_2.e("oldItem");
            throw null;
        }
        if (newItem == null) {
            g_2.e("newItem");
            throw null;
        }
        // a compares whole items with equals, so its result follows however MediaItem defines
        // equals.
        return oldItem.equals(newItem);
    }

    @Override
    public boolean b(Object obj, Object obj2) {
        MediaItem oldItem = (MediaItem)obj;
        MediaItem newItem = (MediaItem)obj2;
        if (oldItem == null) {
            g_2.e("oldItem");
            throw null;
        }
        if (newItem == null) {
            g_2.e("newItem");
            throw null;
        }
        // b looks at id alone, so no other field ever affects it.
        return g_2.a(oldItem.id, newItem.id);
    }
}
