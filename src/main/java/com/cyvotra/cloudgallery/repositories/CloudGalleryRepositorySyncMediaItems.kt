/*
 * Refreshes every media item of a media source in one transaction. It runs the unsync call for the
 * source's id, then a paging loop that writes each page of media items, then the delete call for
 * the same id, whose Int result the function returns. An exception anywhere rolls back all of it,
 * including the first call.
 */
package com.cyvotra.cloudgallery.repositories

import androidx.room.CoroutinesRoom
import androidx.room.withTransaction
import app.album.dao.DeleteSyncedAlbumMediaByIdCall
import app.album.dao.MediaItemDaoImpl
import app.album.dao.UnsyncAlbumMediaByIdCall
import app.album.model.MediaSource
import com.cyvotra.cloudgallery.repositories.mediasource.MediaSourceRepository
import com.cyvotra.cloudgallery.repositories.paging.PageInfo

suspend fun CloudGalleryRepository.syncMediaItems(mediaSource: MediaSource, repository: MediaSourceRepository): Int = cloudGalleryDatabase.withTransaction {
    // Mark all first
    val dao = mediaItemDao as MediaItemDaoImpl
    CoroutinesRoom.execute(dao.__db, true, UnsyncAlbumMediaByIdCall(dao, mediaSource.id))

    // UNSAFE!!! Load all items (could be too much)
    var pageInfo: PageInfo? = null
    var mediaItemsPagedList = repository.getMediaItemsPagedList(pageInfo)
    do {
        // Runs for every page, including empty ones, unlike the album syncs.
        mediaItemDao.insertAll(*mediaItemsPagedList.items.toTypedArray())
        pageInfo = mediaItemsPagedList.nextPageInfo
        if (pageInfo?.hasMore() == true) {
            mediaItemsPagedList = repository.getMediaItemsPagedList(pageInfo)
        }
    } while (pageInfo?.hasMore() == true)

    // Delete media items that were not synced
    return@withTransaction CoroutinesRoom.execute(dao.__db, true, DeleteSyncedAlbumMediaByIdCall(dao, mediaSource.id))
}
