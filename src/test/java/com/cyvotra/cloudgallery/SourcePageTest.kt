/*
 * Checks the browse screen's page for one source and the screens it opens. setUp serves two albums
 * and registers source, the single MediaSource shared by all tests. page() builds the browse
 * screen and runs its queued work so the page has rows. shown() selects a row and returns its
 * header and adapter items, and click() feeds the page's own item click listener as a click on a
 * card would. Rows are checked by position: 0 is All, 1 Mountains, 2 Sea and 3 the sync card.
 */
package com.cyvotra.cloudgallery

import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import app.album.model.Album
import app.album.model.MediaItem
import app.album.model.MediaSource
import app.browse.BrowseFragment
import app.presenters.MediaItemCardPresenter
import app.ui.items.AlbumItem
import app.controllers.rows.MediaSourceRowsFragment
import app.ui.card.model.DefaultTitledImage
import com.cyvotra.cloudgallery.app.controllers.BrowseActivity
import com.cyvotra.cloudgallery.app.controllers.leanback.MediaItemSourceGridActivity
import com.cyvotra.cloudgallery.app.controllers.leanback.MediaItemSourceGridFragment
import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class SourcePageTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Used both to register the source and to build the item for the card-presenter test.
     */
    private val source = MediaSource("ann:GooglePhotos", "GooglePhotos", "Ann", null)

    @Before
    fun setUp() {
        TestApp.start()
        TestApp.serveTwoAlbums()
        TestApp.register(source, "ann@example.org", "picture")
    }

    /** The browse screen with the source's page shown, as selecting its header shows it. */
    private fun page(): Pair<BrowseActivity, MediaSourceRowsFragment> {
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        TestApp.idle()
        // Idling, running queued work and idling again lets the sync finish and the rows built
        // from its data reach the page.
        WorkManagerIdle.drain(context)
        TestApp.idle()
        val fragment = browse.supportFragmentManager.fragments.first { it is BrowseFragment } as BrowseFragment
        return browse to fragment.mainFragment as MediaSourceRowsFragment
    }

    /** What row [index] shows on screen: its header and its cards. */
    private fun shown(page: MediaSourceRowsFragment, index: Int): Pair<String, List<Any>> {
        // Selecting the row without animation and idling makes sure its view holder is bound
        // before it is read.
        page.setSelectedPosition(index, false)
        TestApp.idle()
        val row = page.getRowViewHolder(index).row as ListRow
        return row.headerItem.name to (row.adapter as ArrayObjectAdapter).unmodifiableList()
    }

    private fun click(page: MediaSourceRowsFragment, index: Int, item: Any) {
        val holder = page.getRowViewHolder(index)
        // The view holder passed as the clicked card wraps a throwaway view; the listener gets the
        // real row view holder and row.
        page.onItemViewClickedListener.onItemClicked(Presenter.ViewHolder(View(context)), item, holder, holder.row as ListRow)
    }

    @Test
    fun thePageShowsTheAllRowEachAlbumWithAMoreCardAndTheSyncCard() {
        val (_, page) = page()
        val all = shown(page, 0)
        assertEquals("All", all.first)
        // The All row's last card is a More card, expected to read +5.
        assertEquals("+5", (all.second.last() as MediaSourceRowsFragment.MoreMediaItem).moreText)
        val mountains = shown(page, 1)
        assertEquals("Mountains" to listOf("photo1.png", "photo2.png", "photo3.png"), mountains.first to mountains.second.map { (it as MediaItem).title })
        val sea = shown(page, 2)
        // Sea shows 10 cards, the last being its More card reading +2.
        assertEquals(10, sea.second.size)
        assertEquals("+2", (sea.second.last() as MediaSourceRowsFragment.MoreMediaItem).moreText)
        assertEquals(listOf(context.getString(R.string.action_sync)), shown(page, 3).second.map { (it as DefaultTitledImage).title })
    }

    @Test
    fun theSyncCardSyncsAgainAndTheRowsFollow() {
        val (_, page) = page()
        // A fourth file is added to the served Mountains folder so the next sync finds one more
        // photo.
        File(TestApp.folder, "Mountains/photo4.png").writeBytes(byteArrayOf(1, 2, 3))
        // The sync row holds a single card, which is clicked; the queued work then runs before the
        // rows are read.
        click(page, 3, shown(page, 3).second.single())
        WorkManagerIdle.drain(context)
        TestApp.idle()
        assertEquals(4, shown(page, 1).second.size)
        // The row now holds the album as it was synced.
        assertEquals(4, ((page.getRowViewHolder(1).row as ListRow).headerItem as AlbumItem).album.itemCount)
    }

    @Test
    fun aPhotoWithoutAThumbnailStillGetsItsCard() {
        val presenter = MediaItemCardPresenter()
        // The parent is themed with Theme.Leanback so the card view can inflate outside an
        // activity.
        val holder = presenter.onCreateViewHolder(FrameLayout(ContextThemeWrapper(context, androidx.leanback.R.style.Theme_Leanback)))
        // The item is built with two null fields, and its card must still bind and show the title.
        presenter.onBindViewHolder(holder, MediaItem("p", "untitled.png", "http://x/p", null, null, "PHOTO", source.id, source.sourceType, true))
        assertEquals("untitled.png", (holder.view as ImageCardView).titleText)
    }

    @Test
    fun theMoreCardOpensTheGridAndAPhotoOpensPlayback() {
        val (browse, page) = page()
        val sea = shown(page, 2).second
        click(page, 2, sea.last())
        val grid = shadowOf(browse).nextStartedActivity
        assertEquals(MediaItemSourceGridActivity::class.java.name, grid.component!!.className)
        // The grid request carries the album as a serializable extra, here Sea.
        assertEquals("Sea", (grid.getSerializableExtra("EXTRA_SOURCE") as Album).title)

        click(page, 2, sea.first())
        val playback = shadowOf(browse).nextStartedActivity
        assertEquals(FreeMediaItemPlaybackActivity::class.java.name, playback.component!!.className)
        // The extra must equal the clicked item after passing through the intent.
        assertEquals(sea.first(), playback.getSerializableExtra("EXTRA_MEDIA_ITEM"))
    }

    @Test
    fun theGridShowsEveryPhotoOfTheAlbumKeepsTheClickedCardSelectedAndPlaysAPhoto() {
        val (browse, page) = page()
        val more = shown(page, 2).second.last() as MediaSourceRowsFragment.MoreMediaItem
        click(page, 2, more)
        // The grid is built on a copy of the started intent, then idled with its work run so its
        // items load.
        val gridController = Robolectric.buildActivity(MediaItemSourceGridActivity::class.java, Intent(shadowOf(browse).nextStartedActivity)).setup()
        val gridActivity = gridController.get()
        TestApp.idle()
        WorkManagerIdle.drain(context)
        TestApp.idle()
        val grid = gridActivity.supportFragmentManager.fragments.first { it is MediaItemSourceGridFragment } as MediaItemSourceGridFragment
        assertEquals("Sea", grid.title)
        val items = grid.mediaItemAdapter.unmodifiableList<MediaItem>()
        // Titles are compared sorted, so the grid's order is not part of the check; all 12 Sea
        // photos must be there.
        assertEquals((1..12).map { "photo$it.png" }.sorted(), items.map { it.title!! }.sorted())
        // The grid opens with its selection on the item whose id the clicked More card carries.
        assertEquals(more.id, items[grid.selectedIndex].id)

        // The background follows the selected item each time the grid comes back, also after a
        // return with nothing new to load.
        for (selected in listOf(items[0], items[0], items[3])) {
            grid.onItemSelected(null, selected, null, null)
            // Pausing and resuming is how the grid comes back here; the real sleep and idle let
            // the background load.
            gridController.pause().resume()
            Thread.sleep(700)
            TestApp.idle()
        }
        // The last selection wins: the background URL must be item 3's, built at 1920 by 1080.
        assertEquals(items[3].buildUrl(1920, 1080), grid.backgroundManager.lastUrl)

        grid.onItemClicked(Presenter.ViewHolder(View(context)), items[0], null, null)
        val playback = shadowOf(gridActivity).nextStartedActivity
        assertEquals(FreeMediaItemPlaybackActivity::class.java.name, playback.component!!.className)
        assertEquals(items[0], playback.getSerializableExtra("EXTRA_MEDIA_ITEM"))
    }
}
