package app.adapters.diff

import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ListRow
import com.cyvotra.cloudgallery.app.headers.AlbumHeaderItem

internal class HeaderDiffCallback() : DiffCallback<ListRow>() {
    override fun areItemsTheSame(oldItem: ListRow, newItem: ListRow): Boolean {
        // Album rows match by album id. Any other pair, including mixed header types, falls back
        // to ListRow id.
        if (oldItem.headerItem is AlbumHeaderItem && newItem.headerItem is AlbumHeaderItem)
            return (oldItem.headerItem as AlbumHeaderItem).album.id == (newItem.headerItem as AlbumHeaderItem).album.id
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: ListRow, newItem: ListRow): Boolean {
        // Same identity rule as above, so a row whose items changed under the same id counts as
        // unchanged.
        if (oldItem.headerItem is AlbumHeaderItem && newItem.headerItem is AlbumHeaderItem)
            return (oldItem.headerItem as AlbumHeaderItem).album.id == (newItem.headerItem as AlbumHeaderItem).album.id

        return oldItem.id == newItem.id
    }
}
