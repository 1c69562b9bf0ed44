/*
 * Robolectric tests for playback on a landscape TV screen. setUp serves two albums through TestApp
 * and registers a source. It reads the Mountains album and keeps photos updated from the
 * repository's LiveData. play starts playback from a plain host activity, and the started intent
 * shows which screen is chosen. Entitlement and the display-mode preference decide between the
 * free, premium and simple screens. The other tests build those screens from that intent and check
 * the starting item, advancing after the duration, d-pad and stop keys, the video path and the
 * blur and autoplay controls. Many waits use real time, because loading and timing run outside the
 * main looper.
 */
package com.cyvotra.cloudgallery

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import androidx.preference.PreferenceManager
import app.album.model.Album
import app.album.model.MediaItem
import app.album.model.MediaSource
import app.viewmodels.PlaybackViewModel
import com.cyvotra.cloudgallery.data.CloudGalleryDatabase
import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackActivity
import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackFragment
import app.controllers.settings.AutoplayControl
import app.controllers.settings.BlurredBackgroundControl
import app.playback.listeners.ItemChangeListener
import app.playback.wiring.ExoMediaPlayerAdapter
import app.playback.wiring.PlaybackComponents
import com.google.android.exoplayer2.Player
import com.cyvotra.cloudgallery.premium_features.playback.PremiumMediaItemPlaybackActivity
import com.cyvotra.cloudgallery.premium_features.playback.PremiumMediaItemPlaybackFragment
import com.flaviofaria.kenburnsview.KenBurnsView
import com.cyvotra.cloudgallery.premium_features.playback.SimplePlaybackActivity
import com.cyvotra.cloudgallery.repositories.MediaRepository
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import com.cyvotra.cloudgallery.repositories.billing.localdb.LocalBillingDB
import com.cyvotra.cloudgallery.repositories.billing.localdb.PremiumUpgrade
import kotlinx.coroutines.runBlocking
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
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class PlaybackTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var album: Album
    private lateinit var photos: List<MediaItem>

    @Before
    fun setUp() {
        TestApp.start()
        TestApp.serveTwoAlbums()
        TestApp.register(MediaSource("ann:GooglePhotos", "GooglePhotos", "Ann", null), "ann@example.org", "picture")
        // The album is read on a joined worker thread, and !! fails setUp if Mountains is missing.
        thread { album = runBlocking { CloudGalleryDatabase.companion.getInstance(context).albumDao().getAlbumById("Mountains")!! } }.join()
        val live = MediaRepository.getInstance(context).getMediaItemsByMediaItemSourceLiveData(album)!!
        // Only non-empty lists replace photos, so a later re-registration updates it but an empty
        // emission never clears it.
        live.observeForever { if (it.isNotEmpty()) photos = it }
        WorkManagerIdle.drain(context)
        TestApp.idle(500)
        // commit writes synchronously, so the duration is stored before any playback screen reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(context.getString(R.string.pref_key_duration), "3000").commit()
    }

    /** Where a click on [item] leads, as the rows and the grid hand it on. */
    private fun play(item: MediaItem): android.content.Intent {
        // A plain Activity hosts the call, so its shadow can report which activity the dispatch
        // started.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlaybackViewModel(context).startPlayback(host, album, item)
        return shadowOf(host).nextStartedActivity
    }

    private fun entitle() =
        LocalBillingDB.getInstance(context).entitlementsDao().insert(PremiumUpgrade(BillingRepository.PREMIUM_UPGRADE_SKU, true))

    @Test
    fun theDispatchOpensFreePremiumOrSimplePlaybackByEntitlementAndDisplayMode() {
        // The second photo is used so that both a previous and a next photo exist.
        val free = play(photos[1])
        assertEquals(FreeMediaItemPlaybackActivity::class.java.name, free.component!!.className)
        // The intent carries the clicked item under EXTRA_MEDIA_ITEM and the album under
        // EXTRA_SOURCE.
        assertEquals(photos[1] to album.id, free.getSerializableExtra("EXTRA_MEDIA_ITEM") to (free.getSerializableExtra("EXTRA_SOURCE") as Album).id)
        entitle()
        // Entitlement alone switches to premium. Adding the "simple" display mode then switches to
        // simple.
        assertEquals(PremiumMediaItemPlaybackActivity::class.java.name, play(photos[1]).component!!.className)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.pref_key_display_mode), "simple").commit()
        assertEquals(SimplePlaybackActivity::class.java.name, play(photos[1]).component!!.className)
    }

    @Test
    fun simplePlaybackStartsOnTheClickedPhotoAdvancesAfterTheDurationAndStepsWithTheDpad() {
        entitle()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.pref_key_display_mode), "simple").commit()
        val screen = Robolectric.buildActivity(SimplePlaybackActivity::class.java, play(photos[1])).setup().get()
        WorkManagerIdle.drain(context)
        TestApp.idle(1000)
        val playlist = screen.playbackController.playlist
        assertEquals(photos[1].id, playlist.current()!!.id)
        // The next photo comes the duration after this one's load ends, which takes real time.
        for (i in 0 until 100) if (playlist.current()!!.id == photos[1].id) TestApp.idle(500)
        assertEquals(photos[2].id, playlist.current()!!.id)
        // D-pad left steps back to the clicked photo, and right steps forward again.
        screen.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals(photos[1].id, playlist.current()!!.id)
        screen.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(photos[2].id, playlist.current()!!.id)
    }

    @Test
    fun entitledSimplePlaybackWithoutASourceLoadsNothing() {
        entitle()
        // The dispatched intent is redirected to the simple screen with its album extra removed.
        val intent = play(photos[1]).setClass(context, SimplePlaybackActivity::class.java).apply { removeExtra("EXTRA_SOURCE") }
        // A crash on the main thread would end the app.
        var crash: Throwable? = null
        // The thread's handler is swapped to record any crash during creation, and restored
        // afterwards.
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        val screen = Robolectric.buildActivity(SimplePlaybackActivity::class.java, intent).setup().get()
        TestApp.idle(1000)
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertEquals(null, crash)
        assertEquals(0, screen.playbackController.playlist.size())
    }

    @Test
    fun simplePlaybackWithoutTheEntitlementShowsThePlaceholderAndThePremiumMessage() {
        // Without entitlement, the simple screen is chosen directly by class instead of by the
        // preference.
        val intent = play(photos[1]).setClass(context, SimplePlaybackActivity::class.java)
        val screen = Robolectric.buildActivity(SimplePlaybackActivity::class.java, intent).setup().get()
        TestApp.idle(1000)
        assertEquals(View.VISIBLE, screen.messageView.visibility)
        assertEquals(context.getString(R.string.premium_features_required_title), screen.messageView.text.toString())
        assertEquals(0, screen.playbackController.playlist.size())
        // The controller points at the placeholder drawable's resource URI.
        assertEquals("android.resource://${context.packageName}/${R.drawable.placeholder_350_350}", screen.playbackController.currentId)
    }

    @Test
    fun freePlaybackStartsOnTheClickedPhotoAdvancesAfterTheDurationAndItsRowAndStopWork() {
        val screen = Robolectric.buildActivity(FreeMediaItemPlaybackActivity::class.java, play(photos[1])).setup().get()
        WorkManagerIdle.drain(context)
        TestApp.idle(1000)
        val fragment = screen.supportFragmentManager.fragments.first { it is FreeMediaItemPlaybackFragment } as FreeMediaItemPlaybackFragment
        val host = fragment.playerHost!!
        assertEquals(photos[1].id, host.mediaItem!!.id)
        // The row beside the player lists the album's photos in the same order as photos.
        assertEquals(photos.map { it.id }, fragment.itemsAdapter!!.unmodifiableList<MediaItem>().map { it.id })
        for (i in 0 until 200) if (host.mediaItem!!.id == photos[1].id) TestApp.idle(500)
        assertEquals(photos[2].id, host.mediaItem!!.id)

        // A click in the row jumps straight to the first photo.
        ItemChangeListener<Any>(fragment).onItemClicked(null, photos[0], null, null)
        assertEquals(photos[0].id, host.mediaItem!!.id)
        // The media stop key finishes the screen.
        fragment.mediaSessionConnector!!.onKey(View(context), KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun premiumPlaybackShowsTheClickedPhotoInTheKenBurnsViewAndAdvances() {
        entitle()
        // With the animation preference on, the premium image view must be a KenBurnsView.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_key_show_animation), true).commit()
        val screen = Robolectric.buildActivity(PremiumMediaItemPlaybackActivity::class.java, play(photos[1])).setup().get()
        WorkManagerIdle.drain(context)
        TestApp.idle(1000)
        val fragment = screen.supportFragmentManager.fragments.first { it is PremiumMediaItemPlaybackFragment } as PremiumMediaItemPlaybackFragment
        val holder = fragment.playbackPresenter!!
        assertEquals(photos[1].id, holder.mediaItem!!.id)
        assertTrue(holder.player.mPlayerView!!.imageView is KenBurnsView)
        for (i in 0 until 200) if (holder.mediaItem!!.id == photos[1].id) TestApp.idle(500)
        assertEquals(photos[2].id, holder.mediaItem!!.id)
        fragment.playbackGlue!!.onKey(View(context), KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aVideoGoesToExoPlayerWithTheVideoViewShown() {
        // A short clip file is written under the Mountains folder of TestApp.folder. Registering
        // the source again lets the new item reach photos through the observer from setUp.
        java.io.File(TestApp.folder, "Mountains/clip.mp4").writeBytes(byteArrayOf(0, 0, 0, 24))
        TestApp.register(MediaSource("ann:GooglePhotos", "GooglePhotos", "Ann", null), "ann@example.org", "picture")
        TestApp.idle(500)
        val video = photos.single { it.mediaType == "VIDEO" }
        val screen = Robolectric.buildActivity(FreeMediaItemPlaybackActivity::class.java, play(video)).setup().get()
        TestApp.idle(1000)
        val fragment = screen.supportFragmentManager.fragments.first { it is FreeMediaItemPlaybackFragment } as FreeMediaItemPlaybackFragment
        val engine = (fragment.playerHost!!.playerComponent as PlaybackComponents).dataSourceProvider as ExoMediaPlayerAdapter
        // The check passes if the player has left idle or has recorded an error. Either way, the
        // clip was handed to ExoPlayer.
        assertTrue(engine.exoPlayer.playbackState != Player.STATE_IDLE || engine.exoPlayer.playerError != null)
        assertEquals(View.VISIBLE, fragment.playerHost!!.playerComponent.mPlayerView!!.videoView.visibility)
    }

    @Test
    fun theControlsTurnTheBlurredBackgroundOffAndAutoplayOffWhichKeepsFreePlaybackOnThePhoto() {
        val screen = Robolectric.buildActivity(FreeMediaItemPlaybackActivity::class.java, play(photos[1])).setup().get()
        TestApp.idle(1000)
        val fragment = screen.supportFragmentManager.fragments.first { it is FreeMediaItemPlaybackFragment } as FreeMediaItemPlaybackFragment
        val glue = fragment.mediaSessionConnector!!
        // Collects every primary action in the controls row.
        val controls = glue.controlsRow.primaryActionsAdapter.let { row -> (0 until row.size()).map { row.get(it) } }
        val blur = controls.single { it is BlurredBackgroundControl } as BlurredBackgroundControl
        // One click turns the blur off and moves that control to index 1.
        glue.onActionClicked(blur)
        assertEquals(false to 1, glue.options.blurEnabled to blur.index)
        val autoplay = controls.single { it is AutoplayControl }
        // Autoplay responds the same way: off, with index 1.
        glue.onActionClicked(autoplay as AutoplayControl)
        assertEquals(false to 1, glue.options.autoplayEnabled to autoplay.index)
        // Once the photo has loaded, its duration (counted in real time) passes twice over without
        // a move to the next one.
        for (i in 0 until 100) if (!fragment.playerHost!!.isPrepared) TestApp.idle(100)
        for (i in 0 until 60) TestApp.idle(500)
        assertEquals(photos[1].id, fragment.playerHost!!.mediaItem!!.id)
    }
}
