/*
 * Serves one Instagram account as a media source, reading its tokens through AccountsRepository
 * and mapping Graph API posts to app models. IMAGE and VIDEO posts become media items,
 * CAROUSEL_ALBUM posts become albums, and carousel children become album items. The list methods
 * follow "after" cursors until a response has no next URL. The paged methods fetch a single page
 * and return an InstagramPageInfo that holds the next URL, and after() reads the cursor back from
 * that URL on the following call. All network calls block inside suspend functions, so the calling
 * dispatcher must be free to block.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.instagram

import android.net.Uri
import app.album.model.Album
import app.album.model.AlbumItem
import app.album.model.MediaItem
import app.media.instagram.InstagramPhoto
import app.media.instagram.InstagramSizedItem
import app.media.instagram.InstagramVideo
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository
import com.cyvotra.cloudgallery.repositories.auth.CGAccount
import com.cyvotra.cloudgallery.repositories.mediasource.MediaSourceRepository
import com.cyvotra.cloudgallery.repositories.mediasource.RemoteMediaSourceRepository
import com.cyvotra.cloudgallery.repositories.mediasource.instagram.models.MediaResponse
import com.cyvotra.cloudgallery.repositories.mediasource.instagram.paging.InstagramPageInfo
import com.cyvotra.cloudgallery.repositories.mediasource.instagram.paging.InstagramPagedList
import com.cyvotra.cloudgallery.repositories.paging.CGPagedList
import com.cyvotra.cloudgallery.repositories.paging.PageInfo
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date

class InstagramRepository(accountName: String, private val accountsRepository: AccountsRepository) : MediaSourceRepository, RemoteMediaSourceRepository {

    companion object {
        const val DEFAULT_USER_ICON = "android.resource://com.cyvotra.cloudgallery/drawable/ic_instagram_round"
        const val MEDIA_SOURCE_TYPE = "Instagram"

        private const val MEDIA_ITEMS_PER_PAGE = 100
        private const val ALBUMS_PER_PAGE = 20
    }

    /**
     * Throws at construction when no account has this name, so every later method can rely on a
     * non-null account.
     */
    private val account = accountsRepository.getAccountByName(accountName)!!
    private val instagramApiService = IInstagramApiService.create()

    override suspend fun getBatchMediaItems(ids: List<String>): List<MediaItem> = arrayListOf()

    /**
     * Returns null when no token is stored, and every fetch method then throws "Invalid Token"
     * before making a request.
     */
    private fun getToken(account: CGAccount) = accountsRepository.getAccessToken(account)?.token

    /** The cursor of the page after the one a page info came with: its next URL's "after". */
    private fun after(pageInfo: PageInfo?) =
        (pageInfo as InstagramPageInfo?)?.nextPage?.let { Uri.parse(it).getQueryParameter("after") }

    /**
     * Walks every page of 100 posts and keeps only IMAGE and VIDEO posts, so carousel posts never
     * appear in the result.
     */
    override suspend fun getMediaItemList(): List<MediaItem> {
        val token = getToken(account) ?: throw Exception("Invalid Token")
        val list = mutableListOf<MediaItem>()
        var after: String? = null
        do {
            // blockingFirst blocks the current thread until the response arrives and rethrows any
            // network or parse error.
            val response = instagramApiService.getMedia(token, limit = MEDIA_ITEMS_PER_PAGE, after = after).blockingFirst()
            after = response.paging?.cursors?.after
            val tempList = extractMediaItems(response)
            if(tempList.isNotEmpty()) {
                list.addAll(tempList)
            }
        } while(!response.paging?.next.isNullOrEmpty())
        return list
    }

    override suspend fun getMediaItemsPagedList(pageInfo: PageInfo?): CGPagedList<MediaItem> {
        val token = getToken(account) ?: throw Exception("Invalid Token")
        val elements = mutableListOf<MediaItem>()
        // A pageInfo of another PageInfo type makes this cast throw. With a null pageInfo the page
        // number is 1 and the returned info holds page 2 with pageSize 100.
        val currentPage = (pageInfo as InstagramPageInfo?)?.page ?: 1
        val pageSize = (pageInfo as InstagramPageInfo?)?.pageSize ?: MEDIA_ITEMS_PER_PAGE
        val response = instagramApiService.getMedia(token, limit = pageSize, after = after(pageInfo)).blockingFirst()
        val list = extractMediaItems(response)
        if(list.isNotEmpty()) {
            elements.addAll(list)
        }
        // Null on the last page, so the returned info then carries no next URL.
        val nextPageUrl = response.paging?.next
        return InstagramPagedList(elements, InstagramPageInfo(currentPage+1, pageSize, nextPageUrl))
    }

    /**
     * Requests 20 posts per page and keeps only the carousels, so one page can add anywhere from 0
     * to 20 albums.
     */
    override suspend fun getAlbumList(): List<Album> {
        val token = getToken(account) ?: throw Exception("Invalid Token")
        val list = mutableListOf<Album>()
        var after: String? = null
        do {
            val response = instagramApiService.getMedia(token, limit = ALBUMS_PER_PAGE, after = after).blockingFirst()
            after = response.paging?.cursors?.after
            val albums = extractAlbums(response)
            if(albums.isNotEmpty()) {
                list.addAll(albums)
            }
        }while(!response.paging?.next.isNullOrEmpty())
        return list
    }

    override suspend fun getAlbumPagedList(pageInfo: PageInfo?): CGPagedList<Album> {
        val token = getToken(account) ?: throw Exception("Invalid Token")
        val elements = mutableListOf<Album>()
        val currentPage = (pageInfo as InstagramPageInfo?)?.page ?: 1
        val pageSize = (pageInfo as InstagramPageInfo?)?.pageSize ?: ALBUMS_PER_PAGE
        val response = instagramApiService.getMedia(token, limit = pageSize, after = after(pageInfo)).blockingFirst()
        val albums = extractAlbums(response)
        if(albums.isNotEmpty()) {
            elements.addAll(albums)
        }
        val nextPageUrl = response.paging?.next
        return InstagramPagedList(elements, InstagramPageInfo(currentPage+1, pageSize, nextPageUrl))
    }

    /**
     * Collects only ids of the children, with mediaItem left unset, unlike the paged variant.
     */
    override suspend fun getAlbumMediaItems(albumId: String): List<AlbumItem> {
        val token = getToken(account) ?: throw Exception("Invalid Token")
        val list = mutableListOf<AlbumItem>()
        var after: String? = null
        do {
            val response = instagramApiService.getAlbumMedia(albumId, token, after = after).blockingFirst()
            after = response.paging?.cursors?.after
            response.data.forEach {
                list.add(AlbumItem(it.id, albumId, true))
            }
        } while(!response.paging?.next.isNullOrEmpty())
        return list
    }

    /**
     * Each item gets its mediaItem built from the child, which is null for any type other than
     * IMAGE or VIDEO.
     */
    override suspend fun getAlbumMediaItemsPagedList(albumId: String, pageInfo: PageInfo?): CGPagedList<AlbumItem> {
        val token = getToken(account) ?: throw Exception("Invalid Token")
        val elements = mutableListOf<AlbumItem>()
        val currentPage = (pageInfo as InstagramPageInfo?)?.page ?: 1
        val pageSize = (pageInfo as InstagramPageInfo?)?.pageSize ?: MEDIA_ITEMS_PER_PAGE
        val response = instagramApiService.getAlbumMedia(albumId, token, after = after(pageInfo), limit = pageSize).blockingFirst()
        val list = mutableListOf<AlbumItem>()
        response.data?.forEach {
            val albumItem = AlbumItem(it.id, albumId, true)
            albumItem.mediaItem = createMediaItem(it)
            list.add(albumItem)
        }
        if(list.isNotEmpty()) {
            elements.addAll(list)
        }
        val nextPageUrl = response.paging?.next
        return InstagramPagedList(elements, InstagramPageInfo(currentPage+1, pageSize, nextPageUrl))
    }

    override fun refreshToken(): Single<Boolean> {
        // Deferred so that the blocking refresh runs on each subscription and not when
        // refreshToken() is called.
        return Single.defer {
            var status = false
            try {
                val refreshToken = accountsRepository.getRefreshToken(account)
                if(refreshToken != null) {
                    // The stored refresh token is sent as the access_token parameter of the
                    // refresh endpoint.
                    val response = instagramApiService.refreshAccessToken(refreshToken).blockingSingle()
                    accountsRepository.setAccessToken(account, AccountsRepository.AccessToken(response.accessToken,
                        response.expiresIn * 1000 + Date().time))
                    status = true
                }
            } catch (e: Exception) {
                // A failed refresh is reported as false
            }
            Single.just(status)
        }
    }

    override suspend fun onDelete(): Completable {
        // Nothing is held for this account, so the Completable finishes at once.
        return Completable.complete()
    }

    private fun createMediaItem(it: MediaResponse.Media): MediaItem? {
        // The match is exact and case-sensitive, so CAROUSEL_ALBUM and any unknown type give null.
        val mediaItem = when(it.mediaType) {
            "IMAGE" -> InstagramPhoto(it.id, it.caption, it.mediaUrl, account.name, true)
            "VIDEO" -> InstagramVideo(it.id, it.caption, it.mediaUrl, it.thumbnailUrl, account.name, true)
            else -> null
        }
        return mediaItem
    }

    private fun extractMediaItems(response: MediaResponse): List<MediaItem> {
        val list = mutableListOf<MediaItem>()
        response.data.forEach {
            createMediaItem(it)?.let { mediaItem ->
                list.add(mediaItem)
            }
        }
        return list
    }

    private fun extractAlbums(response: MediaResponse): List<Album> {
        val list = mutableListOf<Album>()
        response.data.forEach {
            // Passes the carousel's child count, which is 0 when the children block or its data is
            // absent; a carousel with 3 children passes 3.
            it.takeIf { media -> media.mediaType == "CAROUSEL_ALBUM" }?.run {
                list.add(InstagramSizedItem(id, caption, mediaUrl, account.name, children?.data?.size ?: 0, true))
            }
        }
        return list
    }
}
