/*
 * Syncs media items for one media source or for all of them in background work. It picks the
 * sources from an optional id in the input data and waits for the repository sync to finish; any
 * exception ends the work as failure.
 */
package com.cyvotra.cloudgallery.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.album.model.MediaSource
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository
import java.util.ArrayList

class SyncMediaSourcesWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    private val repository: CloudGalleryRepository

    init {
        this.repository = CloudGalleryRepository.getRepository(context)
    }


    public override suspend fun doWork(): Result {
        try {
            val mediaSources = getMediaSources()

            // A missing or non-Boolean value counts as false.
            val updateSynchronization = inputData.keyValueMap["UPDATE_SYNC_STATUS"] as? Boolean ?: false

            repository.syncMediaItems(updateSynchronization, *mediaSources).blockingAwait()
            return Result.success()
        } catch (exception: Exception) {
            // Any error ends the work as failed
        }
        return Result.failure()
    }

    suspend fun getMediaSources(): Array<MediaSource> {
        val mainTemp: MutableList<MediaSource> = ArrayList()
        val mediaSourceId: String? = inputData.getString("MEDIA_SOURCE_ID")
        // Without an id, every stored source is loaded, and an empty store passes no sources to
        // the sync.
        if (mediaSourceId == null) {
            mainTemp.addAll(repository.getAllMediaSources())
        } else {
            mainTemp.add(repository.getMediaSourceById(mediaSourceId))
        }
        return mainTemp.toTypedArray()
    }
}
