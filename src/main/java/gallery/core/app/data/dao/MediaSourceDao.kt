/*
 * Mixes one LiveData query, suspend writes, and plain calls. getAll, getById and insert return
 * synchronously on the calling thread.
 */
package gallery.core.app.data.dao

import androidx.lifecycle.LiveData
import app.album.model.MediaSource

/**
 * Room access to the media_source table: app.album.dao.MediaSourceDaoImpl implements it.
 */
interface MediaSourceDao {
    fun getAllLiveData(): LiveData<List<MediaSource>>
    fun getAll(): List<MediaSource>
    fun getById(id: String): MediaSource
    fun insert(mediaSource: MediaSource)
    suspend fun deleteById(id: String): Int
    suspend fun updateName(sourceId: String, name: String): Int
}
