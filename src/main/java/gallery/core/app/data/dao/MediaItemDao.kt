/*
 * Declares the per-source media item operations. MediaRepository reads through the two LiveData
 * queries and getMediaItemsCount, while the writes, deletions and count are suspend calls that
 * need a coroutine.
 */
package gallery.core.app.data.dao

import androidx.lifecycle.LiveData
import app.album.model.MediaItem

/**
 * Room access to the media_item table by media source: MediaItemDaoImpl implements it.
 */
interface MediaItemDao {
    fun getMediaItemsBySource(mediaSourceId: String): LiveData<List<MediaItem>>
    fun getMediaItemsBySourceLimited(mediaSourceId: String, limit: Int): LiveData<List<MediaItem>>
    suspend fun insertAll(vararg items: MediaItem)
    suspend fun insertOrUpdate(vararg items: MediaItem)
    suspend fun deleteBySource(mediaSourceId: String): Int
    suspend fun unsyncAlbumMediaById(mediaSourceId: String): Int
    suspend fun deleteSyncedAlbumMediaById(mediaSourceId: String): Int
    suspend fun getMediaItemsCount(mediaSourceId: String): Int
}
