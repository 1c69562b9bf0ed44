/*
 * Checks what the launcher does on start: it hands over to the browse screen and finishes. The
 * browse screen then lists the stored source as a page row, followed by Sources and Settings rows.
 * The second test stops the launcher while its set-up is held back and expects nothing to be
 * started.
 */
package com.cyvotra.cloudgallery

import android.os.Looper
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.PageRow
import app.album.model.MediaSource
import app.browse.BrowseFragment
import com.cyvotra.cloudgallery.app.controllers.BrowseActivity
import com.cyvotra.cloudgallery.app.controllers.MainActivity
import com.cyvotra.cloudgallery.data.CloudGalleryDatabase
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class StartTest {
    @Before
    fun setUp() = TestApp.start()

    /**
     * Steps the main looper in 50 ms slices with a 5 ms real sleep between them; idle(1500) runs
     * 30 slices, and any remainder under 50 ms is dropped.
     */
    private fun idle(millis: Long) {
        for (i in 0 until millis / 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    @Test
    fun launcherOpensBrowseScreenWithSourcesAndSettingsRows() {
        val db = CloudGalleryDatabase.companion.getInstance(RuntimeEnvironment.getApplication())
        // The source is inserted on its own thread and joined before the launcher starts, so the
        // browse screen has a source to show.
        thread { db.mediaSourceDao().insert(MediaSource("ann@example.org", "Flickr", "Ann", null)) }.join()

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1500)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(BrowseActivity::class.java.name, next.component!!.className)
        assertTrue(main.isFinishing)

        val browse = Robolectric.buildActivity(BrowseActivity::class.java, next).setup().get()
        idle(1500)
        val fragment = browse.supportFragmentManager.fragments.first { it is BrowseFragment } as BrowseSupportFragment
        val rows = (fragment.adapter as ArrayObjectAdapter).unmodifiableList<Any>()
        assertEquals(3, rows.size)
        assertTrue(rows[0] is PageRow)
        // The first row is a page row headed by the inserted source's name.
        assertEquals("Ann", (rows[0] as PageRow).headerItem.name)
        assertEquals(listOf("Sources", "Settings"), rows.drop(1).map { (it as ListRow).headerItem.name })
        val sources = (rows[1] as ListRow).adapter
        assertEquals(2, sources.size())
    }

    @Test
    fun aLauncherStoppedBeforeItsSetUpEndsOpensNothing() {
        // The set-up waits for the repository until the launcher has stopped.
        val main = synchronized(CloudGalleryRepository.Companion) {
            // Holding the Companion's lock keeps the set-up waiting until setup, pause and stop
            // have all run; the lock is released only after that.
            Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().get()
        }
        // One real second plus 1500 ms of looper time gives the released set-up time to run; a
        // launcher that ignored its stop would by then have started the browse screen.
        Thread.sleep(1000)
        idle(1500)
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
