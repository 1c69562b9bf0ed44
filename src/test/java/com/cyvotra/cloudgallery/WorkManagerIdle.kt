/*
 * Polls WorkManager for enqueued or running work, idling the main looper and sleeping 20 ms
 * between checks, and returns once none is left or after 300 rounds, without failing.
 */
package com.cyvotra.cloudgallery

import android.content.Context
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the queued work is done. */
object WorkManagerIdle {
    fun drain(context: Context) {
        val query = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)).build()
        for (i in 0 until 300) {
            if (WorkManager.getInstance(context).getWorkInfos(query).get().isEmpty()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
