/*
 * A Robolectric test checking that the media-source LiveData delivers a row inserted on another
 * thread. It observes forever, inserts on a worker thread, then pumps the main looper until the
 * observer sees one source.
 */
package com.cyvotra.cloudgallery

import android.os.Looper
import app.album.model.MediaSource
import com.cyvotra.cloudgallery.data.CloudGalleryDatabase
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataTest {
    /**
     * A getter, so each access asks the database singleton for the current test's application.
     */
    private val db get() = CloudGalleryDatabase.companion.getInstance(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() = TestApp.start()

    @Test
    fun storedSourcesReachTheSourcesList() {
        val live = db.mediaSourceDao().getAllLiveData()
        var seen: List<MediaSource>? = null
        // observeForever keeps the LiveData active without a lifecycle owner.
        live.observeForever { seen = it }
        thread { db.mediaSourceDao().insert(MediaSource("a@example.org", "GOOGLE_PHOTOS", "Ann", null)) }.join()
        // At most 100 rounds of main-looper idling and 10 ms sleeps, stopping as soon as one
        // source has arrived.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (seen?.size == 1) break
            Thread.sleep(10)
        }
        assertEquals(listOf("Ann"), seen!!.map { it.displayName })
    }
}
