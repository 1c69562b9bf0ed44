/*
 * Refreshes one album's stored media in one database transaction. It runs the reset call, then a
 * paging loop that writes each page's media rows and album-item links, then the delete call, and
 * finally saves and returns a new SyncState. Since all steps share the transaction, an exception
 * from any page fetch or write rolls back every earlier step.
 */
package com.cyvotra.cloudgallery.repositories

import androidx.room.CoroutinesRoom
import androidx.room.withTransaction
import app.album.dao.AlbumMediaDao
import app.album.dao.DeleteSyncedCall
import app.album.dao.ResetSyncCall
import app.album.dao.InsertSyncStatusCallable
import app.album.dao.SyncStatusDaoImpl
import app.album.model.Album
import app.album.model.AlbumItem
import app.album.model.MediaItem
import app.album.model.SyncState
import com.cyvotra.cloudgallery.repositories.mediasource.MediaSourceRepository
import com.cyvotra.cloudgallery.repositories.paging.CGPagedList
import com.cyvotra.cloudgallery.repositories.paging.PageInfo
import java.util.Date

suspend fun CloudGalleryRepository.syncAlbumMediaItems(album: Album, repository: MediaSourceRepository): SyncState = cloudGalleryDatabase.withTransaction {
    // Mark as synced = false
    val albumDao = albumMediaItemDao as AlbumMediaDao
    CoroutinesRoom.execute(albumDao.database, true, ResetSyncCall(albumDao, album.id))

    var pageInfo: PageInfo? = null
    var albumPagedList: CGPagedList<AlbumItem> = repository.getAlbumMediaItemsPagedList(album.id, pageInfo)
    do {
        // AlbumItems without a mediaItem are skipped here but are still written as album links
        // below.
        val mediaItems: List<MediaItem> = albumPagedList.items
            .mapNotNull { albumItem ->
                albumItem.mediaItem
            }
        if (mediaItems.isNotEmpty()) {
            mediaItemDao.insertAll(*mediaItems.toTypedArray())
        }

        if (albumPagedList.items.isNotEmpty()) {
            albumMediaItemDao.insertAlbumMediaItems(*albumPagedList.items.toTypedArray())
        }
        pageInfo = albumPagedList.nextPageInfo
        // The next page is fetched only if the loop will run again to write it; a null
        // nextPageInfo ends the loop after the first page.
        if (pageInfo?.hasMore() == true) {
            albumPagedList = repository.getAlbumMediaItemsPagedList(album.id, pageInfo)
        }
    } while (pageInfo?.hasMore() == true)

    CoroutinesRoom.execute(albumDao.database, true, DeleteSyncedCall(albumDao, album.id))

    // Update SyncState
    val syncState = SyncState(album.id, Date().time.toString())
    val syncStatusDao = cloudGalleryDatabase.syncStatusDao() as SyncStatusDaoImpl
    CoroutinesRoom.execute(syncStatusDao.__db, true, InsertSyncStatusCallable(syncStatusDao, syncState))

    return@withTransaction syncState
}
