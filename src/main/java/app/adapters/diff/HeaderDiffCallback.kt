/*
 * Compares Leanback ListRow objects for an adapter diff: rows with album headers match by album id
 * and other rows by row id, and a matched row is redrawn when its header name or album data
 * differ.
 */
package app.adapters.diff

import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ListRow
import app.ui.items.AlbumItem

internal class HeaderDiffCallback() : DiffCallback<ListRow>() {
    override fun areItemsTheSame(oldItem: ListRow, newItem: ListRow): Boolean {
        if (oldItem.headerItem is AlbumItem && newItem.headerItem is AlbumItem)
            // Both headers must be albums; a mixed pair falls back to comparing row ids.
            return (oldItem.headerItem as AlbumItem).album.id == (newItem.headerItem as AlbumItem).album.id
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: ListRow, newItem: ListRow): Boolean {
        // A row whose header was renamed, or whose album's count or cover changed, is redrawn.
        val oldAlbum = (oldItem.headerItem as? AlbumItem)?.album
        val newAlbum = (newItem.headerItem as? AlbumItem)?.album
        return oldItem.headerItem?.name == newItem.headerItem?.name &&
            oldAlbum?.itemCount == newAlbum?.itemCount && oldAlbum?.thumbnailUrl == newAlbum?.thumbnailUrl
    }
}
