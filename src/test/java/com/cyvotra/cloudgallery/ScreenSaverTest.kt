/*
 * Drives the screensaver dream under Robolectric on a landscape TV configuration and checks what
 * it shows and how it stops. setUp serves two albums, registers one source, stores Mountains as
 * the screensaver album, and sets a 3000 duration and a top-left clock. dream() brings the service
 * up in the order the system would and waits for its loading. slideshow() reads the service's
 * private slideshow so the tests can check its items, index and handler. Premium is granted per
 * test by inserting an entitlement row before dream() runs.
 */
package com.cyvotra.cloudgallery

import android.app.Activity
import android.service.dreams.DreamService
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.album.model.AlbumInfo
import app.album.model.MediaSource
import app.controllers.screensaver.support.ScreenSaver
import com.cyvotra.cloudgallery.app.controllers.screensaver.ScreenSaverService
import com.cyvotra.cloudgallery.repositories.MediaRepository
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import com.cyvotra.cloudgallery.repositories.billing.localdb.LocalBillingDB
import com.cyvotra.cloudgallery.repositories.billing.localdb.PremiumUpgrade
import com.cyvotra.cloudgallery.workers.SetupBillingWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class ScreenSaverTest {
    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestApp.start()
        TestApp.serveTwoAlbums()
        TestApp.register(MediaSource("ann:GooglePhotos", "GooglePhotos", "Ann", null), "ann@example.org", "picture")
        // The insert runs on its own thread and join waits for it, so the album is stored before
        // any dream starts.
        thread { MediaRepository.getInstance(context).insertScreensaverAlbum(AlbumInfo("Mountains", "Mountains", "", "", true, 3)) }.join()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(context.getString(R.string.screensaver_pref_key_duration), "3000")
            .putString(context.getString(R.string.screensaver_pref_key_clock_position), "top_left").commit()
    }

    /** Binds the dream as the system does: created, given its window, attached, dreaming. */
    private fun dream(): Pair<ScreenSaverService, View> {
        // The service gets no window of its own here, so a set-up Activity's window is borrowed
        // and written into DreamService's private mWindow field before onAttachedToWindow runs.
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
        val service = Robolectric.buildService(ScreenSaverService::class.java).create().get()
        DreamService::class.java.getDeclaredField("mWindow").apply { isAccessible = true }.set(service, window)
        service.onAttachedToWindow()
        service.onDreamingStarted()
        // Queued work is run and the main looper idled so the album has loaded before the caller
        // asserts on it.
        WorkManagerIdle.drain(context)
        TestApp.idle(1000)
        return service to window.decorView
    }

    /**
     * Reads the private screenSaver field; the result is nullable because after onDestroy the
     * field is null, as the last test checks.
     */
    private fun slideshow(service: ScreenSaverService) =
        ScreenSaverService::class.java.getDeclaredField("screenSaver").apply { isAccessible = true }.get(service) as ScreenSaver?

    @Test
    fun entitledDreamShowsTheChosenAlbumInTurnWithTheClockAtTheChosenCorner() {
        LocalBillingDB.getInstance(context).entitlementsDao().insert(PremiumUpgrade(BillingRepository.PREMIUM_UPGRADE_SKU, true))
        val (service, screen) = dream()
        val show = slideshow(service)!!
        assertEquals(listOf("photo1.png", "photo2.png", "photo3.png"), show.items.items.map { it.title })
        val clock = screen.findViewById<View>(R.id.dream_service_screen_saver_current_date_time).layoutParams as ConstraintLayout.LayoutParams
        // 0 is ConstraintLayout's PARENT_ID, so top_left pins the clock to the parent's top and
        // start, with no bottom constraint.
        assertEquals(0 to 0, clock.topToTop to clock.startToStart)
        assertEquals(ConstraintLayout.LayoutParams.UNSET, clock.bottomToBottom)

        val first = show.items.index
        // The next photo comes the duration after this one's load ends, which takes real time.
        for (i in 0 until 100) if (show.items.index == first) TestApp.idle(500)
        val second = show.items.index
        assertNotEquals(first, second)
        // DPAD_LEFT steps back, so the index returns to the first photo's.
        service.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals(first, show.items.index)
    }

    @Test
    fun unpaidDreamShowsThePremiumMessage() {
        val (service, screen) = dream()
        val message = screen.findViewById<TextView>(R.id.dream_service_screen_saver_message)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(context.getString(R.string.screensaver_premium_features_required_description), message.text.toString())
        // Without the entitlement the slideshow object still exists but holds no items.
        assertEquals(0, slideshow(service)!!.items.size())
    }

    @Test
    fun stoppingEndsTheSlideshowAndCancelsTheQueuedWork() {
        LocalBillingDB.getInstance(context).entitlementsDao().insert(PremiumUpgrade(BillingRepository.PREMIUM_UPGRADE_SKU, true))
        val (service, _) = dream()
        val show = slideshow(service)!!
        // A request tagged TAG_SYNC_MEDIA_ITEM_SOURCE with a one-hour delay stays queued, so its
        // state after onDestroy shows whether destroying the service cancelled it.
        val pending = OneTimeWorkRequestBuilder<SetupBillingWorker>().addTag("TAG_SYNC_MEDIA_ITEM_SOURCE").setInitialDelay(1, TimeUnit.HOURS).build()
        WorkManager.getInstance(context).enqueue(pending).result.get()

        service.onDreamingStopped()
        val index = show.items.index
        // 4000 is longer than the 3000 duration set up, so a slideshow still running would have
        // moved on; an unchanged index shows it stopped.
        TestApp.idle(4000)
        assertEquals(index, show.items.index)
        assertNull(show.handler)
        service.onDestroy()
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfoById(pending.id).get().state)
        assertNull(slideshow(service))
    }
}
