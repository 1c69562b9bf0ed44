/*
 * Walks the TV settings screens the way a user reaches them from the browse screen, and checks
 * what the choices store. openSettings clicks the browse fragment's Settings card and builds
 * whichever activity that click starts. The same path thus yields SettingsActivity without premium
 * and PremiumSettingsActivity with it. shown, open and back then move through the nested
 * preference lists, re-reading the list on screen after each step because the step replaces it.
 * Results are checked through SettingsRepository, the database and the summaries the screens show.
 */
package com.cyvotra.cloudgallery

import android.view.KeyEvent
import android.view.View
import androidx.leanback.preference.LeanbackSettingsFragment
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragment
import androidx.preference.PreferenceScreen
import app.album.model.AlbumInfo
import app.album.model.MediaSource
import app.browse.BrowseFragment
import app.ui.card.SelectableCardView
import app.ui.card.model.TitledImage
import com.cyvotra.cloudgallery.app.controllers.BrowseActivity
import com.cyvotra.cloudgallery.app.controllers.rowsfragment.SelectAlbumsActivity
import com.cyvotra.cloudgallery.app.controllers.rowsfragment.SelectAlbumsRowsFragment
import com.cyvotra.cloudgallery.app.controllers.settings.SettingsActivity
import com.cyvotra.cloudgallery.premium_features.settings.PremiumSettingsActivity
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import com.cyvotra.cloudgallery.repositories.billing.localdb.LocalBillingDB
import com.cyvotra.cloudgallery.repositories.billing.localdb.PremiumUpgrade
import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository
import com.cyvotra.libraries.pinunlock.controllers.SetPinActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class SettingsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestApp.start()

    /** Clicks the browse screen's Settings card and starts the screen it asks for. */
    private fun openSettings(): android.app.Activity {
        // Building the browse screen and idling lets its fragment load before the click.
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        TestApp.idle()
        val fragment = browse.supportFragmentManager.fragments.first { it is BrowseFragment } as BrowseFragment
        val settings = TitledImage(context.getString(R.string.action_settings), null)
        // The card is a fresh TitledImage carrying only the Settings title, and the view holder
        // wraps a throwaway view, so no card has to be laid out.
        fragment.onItemClicked(Presenter.ViewHolder(View(context)), settings, null, null)
        val intent = shadowOf(browse).nextStartedActivity
        // The started class is loaded by name so one helper can open either settings activity;
        // each test checks which one it got.
        val type = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get().also { TestApp.idle() }
    }

    /** The preference list the settings screen shows now. */
    private fun shown(activity: android.app.Activity): PreferenceFragment {
        // Settings live in framework fragments, so the host is looked up in fragmentManager, not
        // supportFragmentManager, and the list on screen is the child in
        // android.R.id.widget_frame.
        val host = activity.fragmentManager.fragments.first { it is LeanbackSettingsFragment }
        return host.childFragmentManager.findFragmentById(android.R.id.widget_frame) as PreferenceFragment
    }

    private fun open(activity: android.app.Activity, key: Int): PreferenceFragment {
        // Clicking a PreferenceScreen swaps in its sub-list, so the fragment is read again after
        // idling rather than reusing the one clicked.
        shown(activity).findPreference<PreferenceScreen>(context.getString(key))!!.performClick()
        TestApp.idle()
        return shown(activity)
    }

    /** The remote's Back key. */
    private fun back(activity: android.app.Activity) {
        pressKey(activity.window, KeyEvent.KEYCODE_BACK)
        TestApp.idle()
    }

    @Test
    fun unpaidSettingsStoreTheSlideDurationThatTheRepositoryReads() {
        val settings = openSettings()
        assertTrue(settings is SettingsActivity)
        assertEquals("Version 1.66", shown(settings).findPreference<Preference>(context.getString(R.string.pref_key_version))!!.summary)
        val display = open(settings, R.string.pref_key_display)
        // Setting the value stores the string "20000" in preferences, and the repository reads it
        // back as the Long 20000.
        display.findPreference<ListPreference>(context.getString(R.string.pref_key_duration))!!.value = "20000"
        assertEquals(20000L, SettingsRepository.getInstance(context).duration)
        // The first Back returns to the top list, where the version row is found again; the second
        // leaves the screen and finishes the activity.
        back(settings)
        assertNotNull(shown(settings).findPreference<Preference>(context.getString(R.string.pref_key_version)))
        back(settings)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun premiumSettingsSetAPinAndChooseScreensaverAlbumsThatTheSummaryCounts() {
        TestApp.serveTwoAlbums()
        TestApp.register(MediaSource("ann:GooglePhotos", "GooglePhotos", "Ann", null), "ann@example.org", "picture")
        LocalBillingDB.getInstance(context).entitlementsDao().insert(PremiumUpgrade(BillingRepository.PREMIUM_UPGRADE_SKU, true))
        val settings = openSettings()
        assertTrue(settings is PremiumSettingsActivity)
        shown(settings).findPreference<Preference>(context.getString(R.string.pref_key_set_pin))!!.performClick()
        val pin = shadowOf(settings).nextStartedActivityForResult
        // The PIN screen must be started for a result with request code 997, checked together with
        // its class.
        assertEquals(SetPinActivity::class.java.name to 997, pin.intent.component!!.className to pin.requestCode)

        val screensaver = open(settings, R.string.pref_key_screensaver)
        val selectAlbums = screensaver.findPreference<Preference>(context.getString(R.string.screensaver_pref_key_select_albums))!!
        // With no screensaver album stored yet, the summary counts zero of both.
        assertEquals("0 albums, 0 photos", selectAlbums.summary)
        selectAlbums.performClick()
        val picker = Robolectric.buildActivity(SelectAlbumsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        TestApp.idle()
        val rows = picker.supportFragmentManager.fragments.first { it is SelectAlbumsRowsFragment } as SelectAlbumsRowsFragment
        assertEquals(listOf("Ann"), rows.rowsAdapter.unmodifiableList<ListRow>().map { it.headerItem.name })
        val row = rows.getRowViewHolder(0) as ListRowPresenter.ViewHolder
        // Only the row's attached child views are read, so the Mountains card must be among those
        // laid out.
        val cards = (0 until row.gridView.childCount).map { row.gridView.getChildViewHolder(row.gridView.getChildAt(it)) as ItemBridgeAdapter.ViewHolder }
        val mountains = cards.first { (it.item as AlbumInfo).albumTitle == "Mountains" }.viewHolder.view as SelectableCardView
        mountains.performClick()
        assertTrue(mountains.selected)
        // The real-time sleep and idle give the selection's database write time to land before the
        // row count is taken.
        Thread.sleep(300)
        TestApp.idle()
        assertEquals(1, TestApp.count("SELECT COUNT(*) FROM screensaver_album"))

        back(settings)
        // Reopening builds the screensaver list anew, so its summary now counts the one chosen
        // album and Mountains' 3 photos.
        val reopened = open(settings, R.string.pref_key_screensaver)
        assertEquals("1 albums, 3 photos", reopened.findPreference<Preference>(context.getString(R.string.screensaver_pref_key_select_albums))!!.summary)
    }
}
