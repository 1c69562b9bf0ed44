/*
 * Refreshes the token of one media source in background work. It reads the source id from input
 * data, loads that source through the repository and waits for the refresh result, reporting
 * success only when that result is true.
 */
package com.cyvotra.cloudgallery.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.album.model.MediaSource
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository

class RefreshTokensWorker(context: Context, workerParams: WorkerParameters):
    CoroutineWorker(context.applicationContext, workerParams) {

    private val repository: CloudGalleryRepository = CloudGalleryRepository.getRepository(context)

    override suspend fun doWork(): Result {
        try {
            val mediaSourceId =
                inputData.getString("MEDIA_SOURCE_ID") ?: return Result.failure()
            val mediaSource: MediaSource = repository.getMediaSourceById(mediaSourceId)
            // Blocks until the refresh reports its outcome; false, a missing id or any exception
            // all end as failure, and the work never asks for a retry.
            val succeeded = repository.refreshToken(mediaSource).blockingGet()
            if (succeeded) {
                return Result.success()
            }
            return Result.failure()

        } catch (exception: Exception) {
            // Any error ends the work as failed
        }
        return Result.failure()
    }

}
