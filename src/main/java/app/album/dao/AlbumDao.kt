package app.album.dao

import androidx.lifecycle.LiveData
import app.album.model.Album

/**
 * Room access to the album table of one media source: AlbumDaoImpl implements it.
 */
interface AlbumDao {
    fun observeAlbumsByMediaSource(sourceId: String): LiveData<List<Album>>
    suspend fun getAlbumById(id: String): Album?
    suspend fun getNonEmptyAlbumsByMediaSource(sourceId: String): List<Album>
    suspend fun deleteByMediaSource(sourceId: String): Int
    suspend fun markPreviewItemsUnsynced(sourceId: String): Int
    suspend fun insertPreviewItems(vararg albums: Album)
    suspend fun deleteUnsyncedPreviewItems(sourceId: String): Int
}
