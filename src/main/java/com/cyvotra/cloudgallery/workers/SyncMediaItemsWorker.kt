/*
 * Builds, enqueues and runs background syncs of media items for either a media source or an album.
 * The companion turns an entity into a network-constrained one-time request whose input data
 * carries a source type, a sync method and an id. doWork reads those same keys back and picks
 * which repository sync call to wait on. enqueueSync files the work under a per-id unique name
 * with REPLACE, so a new request supersedes a pending one for the same id, and it returns LiveData
 * for watching the new request.
 */
package com.cyvotra.cloudgallery.workers

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.album.model.Album
import app.album.model.MediaEntity
import app.album.model.MediaSource
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository
import java.util.Date
import java.util.concurrent.TimeUnit

class SyncMediaItemsWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    private val repository: CloudGalleryRepository

    companion object {
        const val INPUT_DATA_SOURCE_TYPE = "INPUT_DATA_SOURCE_TYPE"
        const val INPUT_DATA_SYNC_METHOD = "INPUT_DATA_SYNC_METHOD"
        const val INPUT_DATA_SOURCE_ID = "INPUT_DATA_SOURCE_ID"
        const val MEDIA_SOURCE = "MEDIA_SOURCE"
        const val ALBUM = "ALBUM"
        const val FULL = "FULL"
        const val PREVIEW = "PREVIEW"

        @JvmStatic
        fun createRequest(mediaItemSource: MediaEntity,
                          initialDelay: Long?, syncMethod: String): OneTimeWorkRequest {
            // An entity that is neither a MediaSource nor an Album leaves this map empty, so the
            // worker later finds no source type and ends as success without syncing.
            val input: MutableMap<String, String?> = HashMap()
            when (mediaItemSource) {
                is MediaSource -> {
                    input[INPUT_DATA_SOURCE_TYPE] = MEDIA_SOURCE
                    input[INPUT_DATA_SYNC_METHOD] = syncMethod
                    input[INPUT_DATA_SOURCE_ID] = mediaItemSource.id
                }
                is Album -> {
                    input[INPUT_DATA_SOURCE_TYPE] = ALBUM
                    // Albums ignore the syncMethod argument and are always synced in full.
                    input[INPUT_DATA_SYNC_METHOD] = FULL
                    input[INPUT_DATA_SOURCE_ID] = mediaItemSource.id
                }
            }
            // initialDelay is an absolute epoch time in milliseconds, turned into a wait relative
            // to now; for example, now + 60000 gives a 60000 ms delay, and null schedules the work
            // with no delay.
            val delay: Long? = if (initialDelay != null) {
                initialDelay - Date().time
            } else {
                null
            }
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request: OneTimeWorkRequest.Builder = OneTimeWorkRequestBuilder<SyncMediaItemsWorker>()
                .setInputData(Data.Builder().putAll(input as Map<String, Any>).build())
                .setConstraints(constraints)
                .addTag("TAG_SYNC_MEDIA_ITEM_SOURCE")
            if (delay != null) {
                request.setInitialDelay(delay, TimeUnit.MILLISECONDS)
            }
            return request.build()
        }

        @JvmStatic
        fun getUniqueWorkName(mediaItemSource: MediaEntity): String {
            return when (mediaItemSource) {
                is MediaSource -> "SYNC_MEDIA_ITEM_SOURCE_${mediaItemSource.id}"
                is Album -> "SYNC_MEDIA_ITEM_SOURCE_${mediaItemSource.id}"
                else -> "SYNC_MEDIA_ITEM_SOURCE_"
            }
        }

        @JvmStatic
        fun enqueueSync(workManager: WorkManager, mediaItemSource: MediaEntity,
                        initialDelay: Long?): LiveData<WorkInfo> {
            val uniqueWorkName: String = getUniqueWorkName(mediaItemSource)
            val workRequest: OneTimeWorkRequest = createRequest(mediaItemSource, initialDelay, FULL)
            // REPLACE cancels any unfinished work under the same name before enqueuing, so
            // repeated calls for one entity keep only the latest request and its delay.
            workManager.enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.REPLACE, workRequest)
            return workManager.getWorkInfoByIdLiveData(workRequest.id)
        }
    }

    init {
        this.repository = CloudGalleryRepository.getRepository(context)
    }

    public override suspend fun doWork(): Result {
        try {
            // A missing source type ends as success with nothing synced, as do an unknown source
            // type and an unknown sync method below.
            val sourceType: String = inputData.getString(INPUT_DATA_SOURCE_TYPE) ?: return Result.success()
            val id: String? = inputData.getString(INPUT_DATA_SOURCE_ID)
            val syncMethod: String? = inputData.getString(INPUT_DATA_SYNC_METHOD)
            val result = when (sourceType) {
                MEDIA_SOURCE -> {
                    // A missing id throws here, and the catch turns that into a failure result.
                    val mediaSource: MediaSource = repository.getMediaSourceById(id ?: throw NullPointerException())
                    if (syncMethod == PREVIEW) {
                        repository.syncPreviewMediaItems(arrayOf(mediaSource))
                    } else if (syncMethod == FULL) {
                        repository.syncMediaItemsByMediaSourceId(id ?: throw NullPointerException())
                    } else {
                        return Result.success()
                    }
                }
                ALBUM -> {
                    repository.syncAlbumMediaItems(id ?: throw NullPointerException())
                }
                else -> return Result.success()
            }
            // Waits for the chosen sync to complete; an error from it is thrown, caught and
            // reported as failure.
            result.blockingAwait()
            return Result.success()
        } catch (exception: Exception) {
            // Any error ends the work as failed
        }
        return Result.failure()
    }

}
