/*
 * Gives the screens LiveData views of stored media sources, albums and media items from one shared
 * database, passing each query result through a mapper, and queues syncs through WorkManager.
 * Methods that take a MediaEntity branch on Album or MediaSource, and give null or 0 for any other
 * kind. The preview sync checks the sync status table first, so a source whose preview row exists
 * is queued again only when forced. getInstance keeps one repository per process.
 */
package com.cyvotra.cloudgallery.repositories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.album.model.Album
import app.album.model.AlbumInfo
import app.album.model.MediaEntity
import app.album.model.MediaItem
import app.album.model.MediaSource
import app.album.model.SummaryCounts
import com.cyvotra.cloudgallery.data.CloudGalleryDatabase
import com.cyvotra.cloudgallery.workers.SyncMediaItemsWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * What the screens read of the stored sources, albums and media, and the syncs they queue.
 */
class MediaRepository private constructor(context: Context) {

    /**
     * Opened once when the single instance is built, with the application context that getInstance
     * passes in.
     */
    private val database: CloudGalleryDatabase = CloudGalleryDatabase.companion.getInstance(context)

    /**
     * Transformations.map applies the mapper on the main thread to each new list the DAO's
     * LiveData emits.
     */
    fun getAllMediaSourcesLiveData(): LiveData<List<MediaSource>> =
        Transformations.map(database.mediaSourceDao().getAllLiveData(), AllMediaSourcesMapper)

    /**
     * The query is filtered by the source's id, while the whole source is handed to the mapper.
     */
    fun getAlbumsByMediaSourceLiveData(mediaSource: MediaSource): LiveData<List<Album>> =
        Transformations.map(database.albumDao().observeAlbumsByMediaSource(mediaSource.id), AlbumsByMediaSourceMapper(mediaSource))

    /** Queues the preview sync of a source; unless forced, once its preview has been synced it is not queued again. */
    suspend fun scheduleSyncPreviewMediaItems(workManager: WorkManager, mediaSource: MediaSource, force: Boolean) {
        // The status key is the source id plus "_preview", so a source with id "abc" is checked
        // under "abc_preview".
        if (!force && database.syncStatusDao().getById("${mediaSource.id}_preview") != null) {
            return
        }
        val request = SyncMediaItemsWorker.createRequest(mediaSource, null, SyncMediaItemsWorker.PREVIEW)
        // The "_preview" suffix gives this work a name apart from the source's own unique work
        // name. REPLACE cancels any pending or running work of this name before the new request is
        // enqueued.
        workManager.enqueueUniqueWork("${SyncMediaItemsWorker.getUniqueWorkName(mediaSource)}_preview", ExistingWorkPolicy.REPLACE, request)
    }

    /**
     * Returns the LiveData of the WorkInfo that enqueueSync hands back, so the caller can watch
     * the sync's progress.
     */
    suspend fun scheduleSyncMediaItems(workManager: WorkManager, mediaEntity: MediaEntity): LiveData<WorkInfo> =
        SyncMediaItemsWorker.enqueueSync(workManager, mediaEntity, null)

    /**
     * The limit goes straight to the query. An album is read through the album-to-item join, and a
     * source through its own items.
     */
    fun getPreviewMediaItemsByMediaItemSourceLiveData(mediaEntity: MediaEntity, limit: Int): LiveData<List<MediaItem>>? = when (mediaEntity) {
        is Album -> Transformations.map(database.albumMediaItemDao().getAlbumMediaItemsLimited(mediaEntity.id, limit), MediaItemsByAlbumMapper(mediaEntity))
        is MediaSource -> Transformations.map(database.mediaItemDao().getMediaItemsBySourceLimited(mediaEntity.id, limit), MediaItemsByMediaSourceMapper(mediaEntity))
        else -> null
    }

    /**
     * The album count can come back null, which is reported as 0.
     */
    suspend fun getMediaItemsCount(mediaEntity: MediaEntity): Int = when (mediaEntity) {
        is Album -> database.albumMediaItemDao().getMediaItemsCount(mediaEntity.id) ?: 0
        is MediaSource -> database.mediaItemDao().getMediaItemsCount(mediaEntity.id)
        else -> 0
    }

    fun getMediaItemsByAlbumLiveData(album: Album): LiveData<List<MediaItem>> =
        Transformations.map(database.albumMediaItemDao().getAlbumMediaItems(album.id), MediaItemsByAlbumMapper(album))

    fun getMediaItemsByMediaSourceLiveData(mediaSource: MediaSource): LiveData<List<MediaItem>> =
        Transformations.map(database.mediaItemDao().getMediaItemsBySource(mediaSource.id), MediaItemsByMediaSourceMapper(mediaSource))

    /**
     * Same branching as the preview reads, but without a limit.
     */
    fun getMediaItemsByMediaItemSourceLiveData(mediaEntity: MediaEntity): LiveData<List<MediaItem>>? = when (mediaEntity) {
        is Album -> getMediaItemsByAlbumLiveData(mediaEntity)
        is MediaSource -> getMediaItemsByMediaSourceLiveData(mediaEntity)
        else -> null
    }

    fun getAllScreensaverAlbumsByMediaSourceLiveData(mediaSource: MediaSource): LiveData<List<AlbumInfo>> =
        database.screensaverAlbumDao().getScreensaverAlbums(mediaSource.id)

    fun insertScreensaverAlbum(album: AlbumInfo) = database.screensaverAlbumDao().insert(album)

    fun deleteScreensaverAlbum(album: AlbumInfo) = database.screensaverAlbumDao().delete(album)

    /**
     * The summary is read on the IO dispatcher, so a caller on the main thread suspends instead of
     * blocking.
     */
    suspend fun getScreensaverAlbumSummary(): SummaryCounts =
        withContext(Dispatchers.IO) { database.screensaverAlbumDao().summary }

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that check it
         * outside the lock.
         */
        @Volatile
        private var instance: MediaRepository? = null

        @JvmStatic
        fun getInstance(context: Context): MediaRepository = instance ?: synchronized(this) {
            // Checked again under the lock, so two threads racing past the first check still build
            // one repository. The application context keeps an Activity from being held.
            instance ?: MediaRepository(context.applicationContext).also { instance = it }
        }
    }
}
