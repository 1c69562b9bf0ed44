package com.cyvotra.cloudgallery.repositories

import app.album.model.MediaItem
import app.album.model.MediaSource
import app.album.model.SyncState
import com.cyvotra.cloudgallery.repositories.mediasource.MediaSourceRepository
import com.cyvotra.cloudgallery.repositories.paging.CGPagedList
import com.cyvotra.cloudgallery.repositories.paging.PageInfo
import java.util.Date

/**
 * Sync all the items for this MediaSource in the database with the items present on the MediaSourceRepository
 */
suspend fun CloudGalleryRepository.syncMediaItemsByMediaSource(
    mediaSource: MediaSource,
    mediaSourceRepository: MediaSourceRepository
): SyncState {
    mediaItemDao.unsyncAlbumMediaById(mediaSource.id)

    // Get media item pages while there are more, inserting the media items of each page
    var nextPageInfo: PageInfo? = null
    // Null page info fetches the first page; paging stops once the returned info is null or has no
    // more pages.
    do {
        val pagedList: CGPagedList<MediaItem> = mediaSourceRepository.getMediaItemsPagedList(nextPageInfo)
        // Empty pages skip the write but still advance to the next page info.
        if (!pagedList.items.isEmpty()) {
            mediaItemDao.insertOrUpdate(
                *pagedList.items.toTypedArray()
            )
        }
        nextPageInfo = pagedList.nextPageInfo
    } while (nextPageInfo?.hasMore() == true)

    // Delete old unmatched items and Set sync status.
    mediaItemDao.deleteSyncedAlbumMediaById(mediaSource.id)
    // As this process finishes, we set the MediaSource as Synced
    val syncState = SyncState(mediaSource.id, Date().time.toString())
    cloudGalleryDatabase.syncStatusDao().insert(syncState)

    return syncState
}
