/*
 * For each album in a page of albums that is already fetched, pages through that album's items
 * from the media source and stores them as album-item links. It all runs inside one transaction,
 * so a failure on any album undoes every album's writes. No media rows, reset, delete or sync
 * state are written here.
 */
package com.cyvotra.cloudgallery.repositories

import androidx.room.withTransaction
import app.album.model.Album
import app.album.model.AlbumItem
import com.cyvotra.cloudgallery.repositories.mediasource.MediaSourceRepository
import com.cyvotra.cloudgallery.repositories.paging.CGPagedList
import com.cyvotra.cloudgallery.repositories.paging.PageInfo

suspend fun CloudGalleryRepository.syncAlbumsMediaItems(
    albumPagedList: CGPagedList<Album>,
    repository: MediaSourceRepository,
) = cloudGalleryDatabase.withTransaction {
    albumPagedList.items.forEach { album ->
        var pageInfo: PageInfo? = null
        var pagedAlbumMediaItems: CGPagedList<AlbumItem> = repository.getAlbumMediaItemsPagedList(
            album.id,
            pageInfo
        )
        do {
            // Empty pages skip the insert but still move on to the next page info.
            if (pagedAlbumMediaItems.items.isNotEmpty()) {
                albumMediaItemDao
                    .insertAlbumMediaItems(*pagedAlbumMediaItems.items.toTypedArray())
            }

            pageInfo = pagedAlbumMediaItems.nextPageInfo
            if (pageInfo?.hasMore() == true) {
                pagedAlbumMediaItems = repository.getAlbumMediaItemsPagedList(
                    album.id,
                    pageInfo
                )
            }
        } while (pageInfo?.hasMore() == true)
    }
}
