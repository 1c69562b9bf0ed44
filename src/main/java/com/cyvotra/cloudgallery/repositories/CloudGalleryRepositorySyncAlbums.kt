package com.cyvotra.cloudgallery.repositories

import app.album.model.Album
import app.album.model.MediaSource
import com.cyvotra.cloudgallery.repositories.mediasource.MediaSourceRepository
import com.cyvotra.cloudgallery.repositories.paging.CGPagedList
import com.cyvotra.cloudgallery.repositories.paging.PageInfo

/**
 *  Marks the albums of this media source as unsynced and inserts every album page of the repository.
 *  When all pages are stored, the album media items and albums that were not synced again are removed.
 */
suspend fun CloudGalleryRepository.syncAlbums(mediaSource: MediaSource, mediaSourceRepository: MediaSourceRepository): Int {
    // Flags are cleared first so albums no longer returned stay unsynced and are removed after the
    // last page.
    albumDao.markPreviewItemsUnsynced(mediaSource.id)
    albumMediaItemDao.unsyncAlbumMediaBySourceId(mediaSource.id)
    var nextPageInfo: PageInfo? = null
    do {
        // Null page info requests the first page; each later request passes the previous page's
        // info.
        val pagedList: CGPagedList<Album> = mediaSourceRepository.getAlbumPagedList(nextPageInfo)
        if (!pagedList.items.isEmpty()) {
            albumDao.insertPreviewItems(*pagedList.items.toTypedArray())
        }
        nextPageInfo = pagedList.nextPageInfo
    } while (nextPageInfo?.hasMore() == true)
    albumMediaItemDao.deleteBySourceId(mediaSource.id)
    return albumDao.deleteUnsyncedPreviewItems(mediaSource.id)
}
