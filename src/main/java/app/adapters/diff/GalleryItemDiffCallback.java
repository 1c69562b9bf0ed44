/*
 * Tells a Leanback diff whether two AlbumInfo entries are the same album and whether their shown
 * data changed. Identity rests on albumId alone, while content also compares title, thumbnail URL,
 * shared flag and count. Both arguments are cast to AlbumInfo, so any other type throws
 * ClassCastException.
 */
package app.adapters.diff;

import app.album.model.AlbumInfo;

import androidx.leanback.widget.DiffCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * DiffCallback
 */
public final class GalleryItemDiffCallback
        extends DiffCallback<Object> {
    @Override
    public boolean areContentsTheSame(Object obj, Object obj2) {
        AlbumInfo oldItem = (AlbumInfo)obj;
        AlbumInfo newItem = (AlbumInfo)obj2;
        if (oldItem == null) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            throw null;
        }
        if (newItem == null) {
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            throw null;
        }
        // Example: the same albumId with count 5 and then 6 makes the items the same but the
        // contents different, so the entry is reported as changed rather than removed and
        // re-added.
        return Intrinsics.areEqual(oldItem.albumId, newItem.albumId)
                && Intrinsics.areEqual(oldItem.albumTitle, newItem.albumTitle)
                && Intrinsics.areEqual(oldItem.thumbnailUrl, newItem.thumbnailUrl)
                && newItem.shared == oldItem.shared
                && newItem.count == oldItem.count;
    }

    @Override
    public boolean areItemsTheSame(Object obj, Object obj2) {
        AlbumInfo oldItem = (AlbumInfo)obj;
        AlbumInfo newItem = (AlbumInfo)obj2;
        if (oldItem == null) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            throw null;
        }
        if (newItem == null) {
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            throw null;
        }
        return Intrinsics.areEqual(oldItem.albumId, newItem.albumId);
    }
}
