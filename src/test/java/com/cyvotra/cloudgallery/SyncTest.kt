/*
 * Runs the sync and token-refresh workers against photos served from TestApp's folder, once per
 * service, and checks the rows they leave in the app's database. Each test starts from a fresh
 * app, the Mountains (3 photos) and Sea (12 photos) albums, a loose cover.png, and a registered
 * source whose queued sync has been drained. run enqueues one request and polls until it finishes,
 * and count asks the database a COUNT query. The Boolean parameter says whether a refresh is
 * expected to change the stored access token.
 */
package com.cyvotra.cloudgallery

import android.accounts.Account
import android.os.Looper
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.album.model.Album
import app.album.model.MediaSource
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository
import com.cyvotra.cloudgallery.workers.RefreshTokensWorker
import com.cyvotra.cloudgallery.workers.SyncMediaItemsWorker
import com.cyvotra.cloudgallery.workers.SyncMediaSourcesWorker
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(ParameterizedRobolectricTestRunner::class)
class SyncTest(private val type: String, private val refreshChangesToken: Boolean) {
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun services() = listOf(arrayOf<Any>("GooglePhotos", true), arrayOf<Any>("Flickr", false), arrayOf<Any>("Instagram", true))

        val folder get() = TestApp.folder
    }

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * The id is "ann:" plus the type, e.g. "ann:Flickr", and the token test looks up the account
     * by this same id.
     */
    private val source get() = MediaSource("ann:$type", type, "Ann", null)
    /** What the service counts among a source's own items: Instagram keeps album photos in its carousels. */
    private val looseOnly get() = type == "Instagram"

    @Before
    fun setUp() {
        TestApp.start()
        TestApp.serveTwoAlbums()
        // This is written after serveTwoAlbums because that call deletes the folder first; it is
        // the one photo outside both albums.
        File(folder, "cover.png").writeBytes(byteArrayOf(1, 2, 3))
        // Registering queues the sync of the new source; each test starts once it is done.
        TestApp.register(source, "ann@example.org", "picture")
    }

    private fun run(request: OneTimeWorkRequest): WorkInfo.State {
        val workManager = WorkManager.getInstance(context)
        // get() blocks until the enqueue is recorded, so the lookup below finds the request.
        workManager.enqueue(request).result.get()
        var info = workManager.getWorkInfoById(request.id).get()
        // Polls up to 300 times, idling the main looper and sleeping 20 ms each time; work still
        // unfinished then returns its current state, and the SUCCEEDED assertions fail.
        for (i in 0 until 300) {
            if (info.state.isFinished) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            info = workManager.getWorkInfoById(request.id).get()
        }
        return info.state
    }

    private fun count(sql: String, vararg args: String) = TestApp.count(sql, *args)

    @Test
    fun previewSyncKeepsAtMostTenItemsPerAlbum() {
        assertEquals(WorkInfo.State.SUCCEEDED, run(SyncMediaItemsWorker.createRequest(source, null, SyncMediaItemsWorker.PREVIEW)))
        assertEquals(2, count("SELECT COUNT(*) FROM album WHERE media_source_id=?", source.id))
        assertEquals(3, count("SELECT COUNT(*) FROM preview_media_item WHERE album_id=?", "Mountains"))
        // Sea serves 12 photos but the preview keeps 10, while Mountains keeps all 3.
        assertEquals(10, count("SELECT COUNT(*) FROM preview_media_item WHERE album_id=?", "Sea"))
    }

    @Test
    fun fullSyncFollowsTheServiceIncludingRemovals() {
        assertEquals(WorkInfo.State.SUCCEEDED, run(SyncMediaItemsWorker.createRequest(source, null, SyncMediaItemsWorker.FULL)))
        // 16 = 3 + 12 + cover.png; Instagram counts only the loose cover.png.
        val all = if (looseOnly) 1 else 16
        assertEquals(all, count("SELECT COUNT(*) FROM media_item WHERE media_source_id=?", source.id))
        File(folder, "cover.png").delete()
        assertEquals(WorkInfo.State.SUCCEEDED, run(SyncMediaItemsWorker.createRequest(source, null, SyncMediaItemsWorker.FULL)))
        // With cover.png deleted, the next full sync leaves 15, or 0 for Instagram.
        assertEquals(all - 1, count("SELECT COUNT(*) FROM media_item WHERE media_source_id=?", source.id))
        assertEquals(0, count("SELECT COUNT(*) FROM media_item WHERE id=?", "cover.png"))
    }

    @Test
    fun albumSyncStoresEveryItemOfTheAlbum() {
        // The preview sync stores the Sea album first; its state is not asserted.
        run(SyncMediaItemsWorker.createRequest(source, null, SyncMediaItemsWorker.PREVIEW))
        val album = Album("Sea", "Sea", "", "", source.id, 12, true)
        assertEquals(WorkInfo.State.SUCCEEDED, run(SyncMediaItemsWorker.createRequest(album, null, SyncMediaItemsWorker.FULL)))
        assertEquals(12, count("SELECT COUNT(*) FROM album_media_item WHERE album_id=?", "Sea"))
    }

    @Test
    fun sourceSyncStoresTheAlbumsAndTheirItems() {
        val request = OneTimeWorkRequestBuilder<SyncMediaSourcesWorker>()
            .setInputData(Data.Builder().putString("MEDIA_SOURCE_ID", source.id).putBoolean("UPDATE_SYNC_STATUS", true).build()).build()
        assertEquals(WorkInfo.State.SUCCEEDED, run(request))
        assertEquals(2, count("SELECT COUNT(*) FROM album WHERE media_source_id=?", source.id))
        // 15 = 3 + 12 links; cover.png belongs to no album, and no filter by source is needed with
        // one source registered.
        assertEquals(15, count("SELECT COUNT(*) FROM album_media_item"))
        assertEquals(1, count("SELECT COUNT(*) FROM sync_status WHERE id=?", source.id))
    }

    @Test
    fun tokenRefreshStoresANewAccessToken() {
        val accounts = AccountsRepository.getRepository(context)
        val account: Account = accounts.getAccountByName(source.id)
        val before = accounts.getAccessToken(account).token
        val request = OneTimeWorkRequestBuilder<RefreshTokensWorker>()
            .setInputData(Data.Builder().putString("MEDIA_SOURCE_ID", source.id).build()).build()
        assertEquals(WorkInfo.State.SUCCEEDED, run(request))
        // For Flickr (false) the token must stay the same; for GooglePhotos and Instagram (true)
        // it must differ.
        assertEquals(refreshChangesToken, before != accounts.getAccessToken(account).token)
    }
}
