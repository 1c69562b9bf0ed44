package app.adapters.diff;

import app.album.model.AlbumInfo;

import g.m.k.m;

import i.o.c.g_2;

/**
 * DiffCallback
 */
public final class GalleryItemDiffCallback
        extends m {
    @Override
    public boolean a(Object obj, Object obj2) {
        AlbumInfo oldItem = (AlbumInfo)obj;
        AlbumInfo newItem = (AlbumInfo)obj2;
        if (oldItem == null) {
            g_2.e("oldItem");
            throw null;
        }
        if (newItem == null) {
            g_2.e("newItem");
            throw null;
        }
        // a requires albumId, title, thumbnail URL, shared flag and count all to match; a change
        // in any one returns false.
        return g_2.a(oldItem.albumId, newItem.albumId)
                && g_2.a(oldItem.albumTitle, newItem.albumTitle)
                && g_2.a(oldItem.thumbnailUrl, newItem.thumbnailUrl)
                && newItem.shared == oldItem.shared
                && newItem.count == oldItem.count;
    }

    @Override
    public boolean b(Object obj, Object obj2) {
        AlbumInfo oldItem = (AlbumInfo)obj;
        AlbumInfo newItem = (AlbumInfo)obj2;
        if (oldItem == null) {
            g_2.e("oldItem");
            throw null;
        }
        if (newItem == null) {
            g_2.e("newItem");
            throw null;
        }
        // b matches on albumId alone, so an album still matches here after a rename or count
        // change.
        return g_2.a(oldItem.albumId, newItem.albumId);
    }
}
