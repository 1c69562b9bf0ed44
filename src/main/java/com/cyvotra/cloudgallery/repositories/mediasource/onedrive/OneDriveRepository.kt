/*
 * Exposes a OneDrive account as a remote media source. The paged methods fetch photos, albums and
 * album contents through IOneDriveApiService and map each response into MediaItem, OneDriveAlbum
 * and AlbumMediaItem models. Every remote call first gets a bearer token from getBearerToken,
 * which refreshes through the OAuth client when the stored token is missing or near expiry, then
 * rereads it from AccountsRepository. Paging state travels in OneDrivePageInfo: the caller passes
 * back the object returned by the previous call, which carries the page number, the page size and
 * the service's continuation token. The non-paged MediaSourceRepository methods return empty
 * lists.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.onedrive

import android.annotation.SuppressLint
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository
import com.cyvotra.cloudgallery.repositories.auth.CGAccount
import com.cyvotra.cloudgallery.repositories.mediasource.MediaSourceRepository
import com.cyvotra.cloudgallery.repositories.mediasource.RemoteMediaSourceRepository
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.AlbumPhotosResponse
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.AlbumsResponse
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.GetBatchPhotosRequest
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.GetBatchPhotosResponse
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.PhotosResponse
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.ThumbnailResponse
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.paging.OneDrivePageInfo
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.paging.OneDrivePagedList
import com.cyvotra.cloudgallery.repositories.paging.CGPagedList
import com.cyvotra.cloudgallery.repositories.paging.PageInfo
import java.util.Date
import albums.OneDriveAlbum
import config.OAuthConfig
import media.Album
import media.AlbumMediaItem
import media.MediaItem
import oauth.OAuthClient
import xb.i_2
import xb.a_2
import items.OneDriveMediaItem

class OneDriveRepository(
    accountName: String,
    private val accountsRepository: AccountsRepository
) : MediaSourceRepository, RemoteMediaSourceRepository {

    /**
     * Resolved once, at construction. The !! makes the constructor throw if AccountsRepository has
     * no account under accountName, so later methods can rely on a non-null account.
     */
    private val account: CGAccount = accountsRepository.getAccountByName(accountName)!!
    
    private val oneDriveOauthClient = OAuthClient(
        OAuthConfig.decode("MjFhMDI2NTk2LWM0YmEtNDE4Yi1hODJlLWVhMjMzOTk5OTg1\n"),
        OAuthConfig.decode("bzlfbDhRflFFNDZ0UE8wUmZwa1NGcS1rM3FTRUxydVI0MDVhSHphTw==\n")
    )
    /**
     * A single service instance serves every request from this repository.
     */
    private val oneDriveApiService: IOneDriveApiService = IOneDriveApiService.create()

    // ************ MediaSourceRepository ************

    override suspend fun getMediaItemList(): List<MediaItem> {
        return ArrayList()
    }

    override suspend fun getAlbumList(): List<Album> {
        return ArrayList()
    }

    override suspend fun getAlbumMediaItems(albumId: String): List<AlbumMediaItem> {
        return ArrayList()
    }

    override suspend fun onDelete(): a_2 {
        return dc.a_2.a
    }

    // ************ RemoteMediaSourceRepository ****************
    override suspend fun getMediaItemsPagedList(pageInfo: PageInfo?): CGPagedList<MediaItem> {
        // The token is resolved before anything else, so a token that cannot be obtained raises
        // this exception and no request is sent.
        val bearerToken = getBearerToken(account) ?: throw Exception("Invalid Token")

        val items = ArrayList<MediaItem>()

        // The cast accepts only a OneDrivePageInfo or null; any other PageInfo implementation
        // throws ClassCastException. Null means the first page: page 1, MEDIA_ITEMS_PER_PAGE items
        // and no continuation token.
        val pageInfoOD = pageInfo as OneDrivePageInfo?
        val page = pageInfoOD?.page ?: 1
        val pageSize = pageInfoOD?.pageSize ?: MEDIA_ITEMS_PER_PAGE
        val pageToken = pageInfoOD?.nextPageToken

        val photosResponse = oneDriveApiService.getPhotos(account.name, bearerToken, pageSize, pageToken).a()

        extractMediaItems(photosResponse).let {
            if (it.isNotEmpty()) {
                items.addAll(it)
            }
        }

        // The next page info advances the counter and keeps the size. For example, a first call
        // with null returns page 2, size 100 and the token from this response.
        val pageInfoResp = photosResponse.nextPageToken().let {
            OneDrivePageInfo(page + 1, pageSize, it)
        }

        return OneDrivePagedList(items, pageInfoResp)
    }

    override suspend fun getAlbumPagedList(pageInfo: PageInfo?): CGPagedList<Album> {
        val bearerToken = getBearerToken(account) ?: throw Exception("Invalid Token")

        val items = ArrayList<Album>()

        val pageInfoOD = pageInfo as OneDrivePageInfo?
        val page = pageInfoOD?.page ?: 1
        // Albums use the media page size, so a first call asks for 100 albums per page.
        val pageSize = pageInfoOD?.pageSize ?: MEDIA_ITEMS_PER_PAGE
        val pageToken = pageInfoOD?.nextPageToken

        val albumsResponse = oneDriveApiService.getAlbums(account.name, bearerToken, pageSize, pageToken).a()

        // A null value list leaves the page empty but still produces next-page info.
        albumsResponse.value?.run {
            for(album in this){
                // Each album gets an empty user icon and an item count of 0 when the response
                // carries no bundle or child count.
                OneDriveAlbum(
                    id = album.id,
                    name = album.name,
                    userIcon = "",
                    userEmail = account.name,
                    itemCount = album.bundle?.childCount ?: 0,
                    isRemote = true).run {
                    items.add(this)
                }
            }
        }

        val pageInfoResp = albumsResponse.nextPageToken().let {
            OneDrivePageInfo(page + 1, pageSize, it)
        }

        return OneDrivePagedList(items, pageInfoResp)
    }

    override suspend fun getAlbumMediaItemsPagedList(albumId: String, pageInfo: PageInfo?): CGPagedList<AlbumMediaItem> {
        val bearerToken = getBearerToken(account) ?: throw Exception("Invalid Token")

        val items = ArrayList<AlbumMediaItem>()

        val pageInfoOD = pageInfo as OneDrivePageInfo?
        val page = pageInfoOD?.page ?: 1
        val pageSize = pageInfoOD?.pageSize ?: MEDIA_ITEMS_PER_PAGE
        val pageToken = pageInfoOD?.nextPageToken

        val albumPhotosResponse = oneDriveApiService.getAlbumPhotos(albumId, bearerToken, pageSize, pageToken).a()

        // Each entry keeps the requested albumId. Its MediaItem is built by the createMediaItem
        // overload for AlbumPhotosResponse photos.
        albumPhotosResponse.value?.forEach {
            items.add(AlbumMediaItem(it.safeId(), albumId, true).apply {
                mediaItem = createMediaItem(it)
            })
        }

        val pageInfoResp = albumPhotosResponse.nextPageToken().let {
            OneDrivePageInfo(page + 1, pageSize, it)
        }

        return OneDrivePagedList(items, pageInfoResp)
    }

    override suspend fun getBatchMediaItems(itemsIds: List<String>): List<MediaItem> {
        val bearerToken = getBearerToken(account) ?: throw Exception("Invalid Token")

        val items = ArrayList<MediaItem>()
        val batchResponse = oneDriveApiService.batchGetPhotos(bearerToken, GetBatchPhotosRequest(itemsIds)).a()

        // Items are added in the order of the batch responses. A null responses list returns an
        // empty list.
        batchResponse.responses?.forEach {
            items.add(createMediaItem(it.body))
        }

        return items
    }

    /**
     * The refresh is wrapped in i_2.d. Any exception inside, including the !! on a missing refresh
     * token, is caught and reported as false instead of propagating.
     */
    override fun refreshToken(): i_2<Boolean> {
        return i_2.d<Boolean> {
            try {
                val refreshToken = accountsRepository.getRefreshToken(account)!!
                val resposne =  oneDriveOauthClient.authService.refreshToken().a()
                val expiresAt = Date().time + (0 * 1000L)
                accountsRepository.setAccessToken(account, AccountsRepository.AccessToken(null, expiresAt))
                i_2.e(true)
            }
            catch (e: Exception) {
                i_2.e(false)
            }
        }
    }

    // ************ private functions ************


    @SuppressLint("CheckResult")
    private fun getBearerToken(account: CGAccount) : String? {
        var accessToken = accountsRepository.getAccessToken(account)

        // A refresh is attempted when no token is stored or when willBeExpiredIn(600000) reports
        // expiry within that window. The token is then read again so that the stored value after
        // the refresh is the one used.
        if(accessToken == null || accessToken.willBeExpiredIn(600000)){
            refreshToken().b()
            accessToken = accountsRepository.getAccessToken(account)
        }

        // Returns null when there is still no token after the refresh. Every paged and batch
        // method turns that null into an Invalid Token exception.
        return accessToken?.bearerToken
    }

    /**
     * The !! throws if the account has no name.
     */
    private fun getUserId(account: CGAccount): String {
        accountsRepository.getUserData(account)
        return account.name!!
    }

    /**
     * Maps every photo in order; an empty value list gives an empty result.
     */
    private fun extractMediaItems(photosResponse: PhotosResponse) : List<MediaItem> {
        val items = ArrayList<MediaItem>()

        photosResponse.value.forEach {
            items.add(createMediaItem(it))
        }

        return items
    }

    /**
     * Only the first thumbnail set is used, so a photo with no thumbnails fails on the index. The
     * large rendition also serves as the original URL. Thumb and preview prefer the 480x360 and
     * 1920x1080 renditions and fall back to small and large.
     */
    private fun createMediaItem(photo: PhotosResponse.Photo): MediaItem {
        val thumbUri = photo.thumbnails[0]
        return OneDriveMediaItem(
            sourceId = photo.safeId(),
            fileName = photo.name,
            originalUrl = thumbUri.large.url,
            thumbUrl = thumbUri.c480x360?.url ?: thumbUri.small.url,
            previewUrl = thumbUri.c1920x1080?.url ?: thumbUri.large.url,
            userEmail = account.name,
            isRemote = true
        )
    }

    /**
     * Same mapping as the PhotosResponse overload, for photos returned inside batch responses.
     */
    private fun createMediaItem(photo: GetBatchPhotosResponse.Photo): MediaItem {
        val thumbUri = photo.thumbnails[0]
        return OneDriveMediaItem(
            sourceId = photo.safeId(),
            fileName = photo.name,
            originalUrl = thumbUri.large.url,
            thumbUrl = thumbUri.c480x360?.url ?: thumbUri.small.url,
            previewUrl = thumbUri.c1920x1080?.url ?: thumbUri.large.url,
            userEmail = account.name,
            isRemote = true
        )
    }

    /**
     * Same mapping again, for album photo entries.
     */
    private fun createMediaItem(photo: AlbumPhotosResponse.Photo): MediaItem {
        val thumbUri = photo.thumbnails[0]
        return OneDriveMediaItem(
            sourceId = photo.safeId(),
            fileName = photo.name,
            originalUrl = thumbUri.large.url,
            thumbUrl = thumbUri.c480x360?.url ?: thumbUri.small.url,
            previewUrl = thumbUri.c1920x1080?.url ?: thumbUri.large.url,
            userEmail = account.name,
            isRemote = true
        )
    }

    companion object {
        /**
         * Default page size for all three paged listings, albums included.
         */
        private const val MEDIA_ITEMS_PER_PAGE = 100
        private const val ALBUMS_PER_PAGE = 10

        const val MEDIA_SOURCE_TYPE = "OneDrive"
        const val DEFAULT_USER_ICON = "android.resource://com.example.cloudgallery/drawable/ic_onedrive_round"
    }
}
