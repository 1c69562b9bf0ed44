/*
 * Refreshes the locally cached preview media for one media source from its remote repository.
 * Existing preview rows are flagged first, then refilled from three places: the previously cached
 * top items, re-fetched in one batch; the first page of the source's media; and the first media
 * page of every album, walked page by page. Rows that none of these steps rewrote are deleted, and
 * a timestamped sync record is stored. The flag step must run before any insert and the delete
 * step after all of them, or fresh rows would be lost or stale rows kept.
 */
package com.cyvotra.cloudgallery.repositories


import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import app.album.dao.AlbumDaoImpl
import app.album.dao.DeleteUnsyncedPreviewItemsAlt
import app.album.dao.InsertPreviewMediaItems
import app.album.dao.MarkPreviewItemsUnsyncedAlt
import app.album.dao.PreviewMediaDaoImpl
import app.album.model.MediaItem
import app.album.model.MediaSource
import app.album.model.SourceAlbumItem
import app.album.model.SyncState
import com.cyvotra.cloudgallery.repositories.mediasource.MediaSourceRepository
import com.cyvotra.cloudgallery.repositories.mediasource.flickr.paging.FlickrPageInfo
import com.cyvotra.cloudgallery.repositories.mediasource.google.paging.GooglePhotosPageInfo
import com.cyvotra.cloudgallery.repositories.mediasource.instagram.paging.InstagramPageInfo
import com.cyvotra.cloudgallery.repositories.paging.PageInfo
import java.util.Date

suspend fun CloudGalleryRepository.syncPreviewMediaItems(
    src: MediaSource,
    repository: MediaSourceRepository
) {
    // The id may be null; it is bound as SQL NULL below and used unchanged in every row and key
    // written later.
    val currentMediaSourceId = src.id
    // Null asks the repository for the first album page; it is replaced by each response's next
    // page.
    var nextAlbumsPageInfo: PageInfo? = null

    // The media page info depends on an exact, case-sensitive match on the source type. Any other
    // type yields null, which is passed straight to the media paging calls.
    val nextMediaPageInfo: PageInfo? = when (src.sourceType) {
        "Flickr" -> {
            FlickrPageInfo(
                1,
                10,
                0
            )
        }
        "Instagram" -> {
            InstagramPageInfo(
                1,
                10,
                null
            )
        }
        "GooglePhotos" -> {
            GooglePhotosPageInfo(
                1,
                10,
                null
            )
        }
        else -> null

    }

    // The cast throws ClassCastException if the DAO has another implementation; it is needed to
    // reach the database for the raw calls below.
    val previewDao = previewMediaItemDao as PreviewMediaDaoImpl

    // Mark the current preview items as unsynced; the ones not refreshed below are deleted at the end.
    CoroutinesRoom.execute(
        previewDao.database,
        true,
        MarkPreviewItemsUnsyncedAlt(previewDao, currentMediaSourceId)
    )

    // Preview items cached by a previous sync, ordered by title
    val topFirstLimit = 10

    // The query takes two bind arguments, the source id and the row limit.
    val query = RoomSQLiteQuery.acquire(
        "SELECT DISTINCT m.* FROM media_item AS m INNER JOIN preview_media_item AS am ON am.media_item_id=m.id WHERE am.media_source_id=? ORDER BY m.title LIMIT ?",
        2
    )
    // Comparing with NULL in SQL never matches, so a null id returns no rows and the batch refresh
    // is skipped.
    if (currentMediaSourceId == null) {
        query.bindNull(1)
    } else {
        query.bindString(1, currentMediaSourceId)
    }
    query.bindLong(2, topFirstLimit.toLong())
    // The query runs synchronously on the calling coroutine's thread, which Room requires to be
    // outside a suspending transaction.
    previewDao.database.assertNotSuspendingTransaction()
    val cursor: Cursor = DBUtil.query(previewDao.database, query, false, null)
    // The finally block closes the cursor and returns the query to Room's pool even if reading a
    // row throws.
    val mediaItems = try {
        val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id")
        val titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title")
        val baseUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "base_url")
        val thumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url")
        val downloadUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_url")
        val mediaTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type")
        val mediaSourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_source_id")
        val mediaSourceTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_source_type")
        val syncIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync")
        val items = ArrayList<MediaItem>(cursor.count)
        while (cursor.moveToNext()) {
            // A null sync column stays null; 0 maps to false and any other value to true.
            val sync: Int? = if (cursor.isNull(syncIndex)) null else cursor.getInt(syncIndex)
            items.add(
                MediaItem(
                    cursor.getString(idIndex),
                    cursor.getString(titleIndex),
                    cursor.getString(baseUrlIndex),
                    cursor.getString(thumbnailUrlIndex),
                    cursor.getString(downloadUrlIndex),
                    cursor.getString(mediaTypeIndex),
                    cursor.getString(mediaSourceIdIndex),
                    cursor.getString(mediaSourceTypeIndex),
                    sync?.let { it != 0 }
                )
            )
        }
        items
    } finally {
        cursor.close()
        query.release()
    }

    // Load the batch elements
    val itemIds = mediaItems.map { it.id }
    // An empty cache makes no network call.
    if (itemIds.isNotEmpty()) {
        val remoteMediaItems = repository.getBatchMediaItems(itemIds)
        if (remoteMediaItems.isNotEmpty()) {
            // Insert/update the media items
            mediaItemDao.insertAll(*remoteMediaItems.toTypedArray())

            // Insert/update the preview media items
            val remotePreviewItems = remoteMediaItems.map {
                // Top-level preview rows put the source id in the slot that album rows fill with
                // an album id.
                SourceAlbumItem(
                    currentMediaSourceId,
                    it.id,
                    currentMediaSourceId,
                    true
                )
            }.toTypedArray()
            previewMediaItemDao.insertAll(*remotePreviewItems)
        }
    }

    // Load the first top images
    run {
        // Only one page is requested; its next-page info is ignored.
        val pageData = repository.getMediaItemsPagedList(nextMediaPageInfo)
        val itemList = pageData.items
        if (itemList.isNotEmpty()) {
            // Insert/update the media items
            mediaItemDao.insertAll(*itemList.toTypedArray())

            // Insert/update the preview media items
            val previewData = itemList.map {
                SourceAlbumItem(
                    currentMediaSourceId,
                    it.id,
                    currentMediaSourceId,
                    true
                )
            }.toTypedArray()
            previewMediaItemDao.insertAll(*previewData)
        }
    }

    // Load the albums page by page
    do {
        // The first pass sends null; later passes send the page info stored below.
        val pageData = repository.getAlbumPagedList(nextAlbumsPageInfo)
        val albumList = pageData.items
        if (albumList.isNotEmpty()) {
            // Insert/update the albums
            val albumDaoImpl = albumDao as AlbumDaoImpl
            // The second argument makes Room run the album insert inside a transaction.
            CoroutinesRoom.execute(
                albumDaoImpl.__db,
                true,
                InsertPreviewMediaItems(albumDaoImpl, albumList.toTypedArray())
            )
        }

        // This is stored before the albums are processed because the loop condition reads it.
        nextAlbumsPageInfo = pageData.nextPageInfo
        albumList.forEach { album ->
            val pagedList = repository.getAlbumMediaItemsPagedList(album.id, nextMediaPageInfo)
            val mediaWithAlbum = pagedList.items

            // Relations without an embedded media item are skipped here but still inserted as
            // relations and preview rows below.
            val mediaItems = mediaWithAlbum.mapNotNull { it.mediaItem }.toTypedArray()
            if (mediaItems.isNotEmpty()) {
                // Insert/update the media items
                mediaItemDao.insertAll(*mediaItems)
            }

            if (mediaWithAlbum.isNotEmpty()) {
                // insert the relations between the album and the media items
                albumMediaItemDao.insertAlbumMediaItems(*mediaWithAlbum.toTypedArray())

                // Insert/update the preview media items
                val previewMedia = mediaWithAlbum.map {
                    SourceAlbumItem(
                        currentMediaSourceId,
                        it.mediaItemId,
                        it.albumId,
                        it.selected
                    )
                }.toTypedArray()
                previewMediaItemDao.insertAll(*previewMedia)
            }

            // Clears the album's sync status once its first media page is stored, even when that
            // page was empty.
            syncStatusDao.deleteById(album.id)
        }

    } while (nextAlbumsPageInfo?.hasMore() == true)

    // Now delete the unmodified records, these references are no longer available
    CoroutinesRoom.execute(
        previewDao.database,
        true,
        DeleteUnsyncedPreviewItemsAlt(previewDao, currentMediaSourceId)
    )

    // Finally, update the sync status of the preview media items
    syncStatusDao.deleteById(currentMediaSourceId)

    // The new key differs from the one deleted above. For id "abc" it is "abc_preview", and for a
    // null id it is "null_preview". The value is the current epoch time in milliseconds, as a
    // string.
    syncStatusDao.insert(
        SyncState(
            "${currentMediaSourceId}_preview",
            Date().time.toString()
        )
    )
}
