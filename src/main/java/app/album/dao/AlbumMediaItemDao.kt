/*
 * Declares the album_media_item queries: two observable reads of an album's items, the second
 * capped at count, and suspending writes and deletes keyed by album or source id.
 * getMediaItemsCount returns a nullable Int, so callers must handle null.
 */
package app.album.dao

import androidx.lifecycle.LiveData
import app.album.model.AlbumItem
import app.album.model.MediaItem

/**
 * Room access to the album_media_item table: AlbumMediaDao implements it.
 */
interface AlbumMediaItemDao {
    fun getAlbumMediaItems(albumId: String): LiveData<List<MediaItem>>
    fun getAlbumMediaItemsLimited(albumId: String, count: Int): LiveData<List<MediaItem>>
    suspend fun insertAlbumMediaItems(vararg items: AlbumItem)
    suspend fun getMediaItemsCount(albumId: String): Int?
    suspend fun deleteByMediaSource(sourceId: String): Int
    suspend fun unsyncAlbumMediaBySourceId(sourceId: String): Int
    suspend fun deleteBySourceId(sourceId: String): Int
}
