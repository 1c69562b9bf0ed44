/*
 * Serves a Flickr account's photos, videos and photosets to the app through the media-source
 * repository interfaces. Each fetch looks up the account's access token and calls the Retrofit
 * service with the consumer key and token. It then waits on the first emission of the returned
 * Observable and maps the response into Album, AlbumItem or MediaItem objects. The paged methods
 * read page and size from a FlickrPageInfo and return a FlickrPagedList whose page info points at
 * the next page, while the list methods keep requesting pages until the response's page count is
 * passed. Token refresh and deletion do no remote work.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.flickr

import android.util.Base64
import app.album.model.Album
import app.album.model.AlbumItem
import app.album.model.MediaItem
import app.media.flickr.FlickrPhoto
import app.media.flickr.FlickrSizedItem
import app.media.flickr.FlickrVideo
import com.cyvotra.cloudgallery.BuildConfig
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository
import com.cyvotra.cloudgallery.repositories.auth.CGAccount
import com.cyvotra.cloudgallery.repositories.mediasource.MediaSourceRepository
import com.cyvotra.cloudgallery.repositories.mediasource.RemoteMediaSourceRepository
import com.cyvotra.cloudgallery.repositories.mediasource.flickr.models.PeoplePhotosResponse
import com.cyvotra.cloudgallery.repositories.mediasource.flickr.models.PhotosetPhotosResponse
import com.cyvotra.cloudgallery.repositories.mediasource.flickr.models.PhotosetsResponse
import com.cyvotra.cloudgallery.repositories.mediasource.flickr.paging.FlickrPageInfo
import com.cyvotra.cloudgallery.repositories.mediasource.flickr.paging.FlickrPagedList
import com.cyvotra.cloudgallery.repositories.paging.CGPagedList
import com.cyvotra.cloudgallery.repositories.paging.PageInfo
import io.reactivex.Completable
import io.reactivex.Single
import java.nio.charset.StandardCharsets

/**
 * Flickr Repository class
 */
class FlickrRepository(accountName: String,
                       private val accountsRepository: AccountsRepository): MediaSourceRepository,
        RemoteMediaSourceRepository {

    /**
     * Resolved once at construction; if no account has this name the !! throws and the repository
     * cannot be created.
     */
    private val account: CGAccount = accountsRepository.getAccountByName(accountName)!!
    /**
     * Each repository builds its own Retrofit service through the companion factory.
     */
    private val flickrApiService: IFlickrApiService = IFlickrApiService.create()

    companion object {
        // Android resource URI pointing at the app's bundled Flickr drawable.
        const val DEFAULT_USER_ICON = "android.resource://${BuildConfig.APPLICATION_ID}/drawable/ic_flickr_round"
        const val MEDIA_SOURCE_TYPE = "Flickr"
        // Default page sizes when no PageInfo is given; getAlbumList pages photosets with
        // MEDIA_ITEMS_PER_PAGE rather than this value.
        private const val ALBUMS_PER_PAGE = 20
        private const val MEDIA_ITEMS_PER_PAGE = 100
        // Sent as user_id to the people-photos call in place of an account id.
        private const val ME = "me"

        /*
            Decodes the consumer key: base64, then the bytes are rotated left by one
         */
        private val CONSUMER_KEY: String = run {
            // Base64.DEFAULT accepts the trailing newline; the decoded bytes are then reordered in
            // place below.
            val result = Base64.decode("NzljNWY1NjdkYjdjZDVlNDQyZDU2ZGY5NTJiMzRmYzY=\n", Base64.DEFAULT)

            val array_len = result.size;
            var temp: Byte = result[0]
            // Walking from the last index down while carrying the previous value moves each byte
            // one slot left and puts the first byte at the end, so bytes a b c become b c a. An
            // empty array would throw at result[0].
            for (i in array_len - 1 downTo 0) {
                val obj_i = result[i]
                result[i] = temp;
                temp = obj_i;
            }
            val s:String = String(result, StandardCharsets.UTF_8)
            val half_length = s.length / 2
            val first_half = s.substring(0, half_length)
            val second_half = s.substring(half_length, s.length)
            "$first_half$second_half"
        }
    }

    /**
     * Nothing to clean up remotely, so an already-completed Completable is returned.
     */
    override suspend fun onDelete() = Completable.complete()

    /**
     * Refresh token (no-op for Flickr, always emits true)
     */
    override fun refreshToken(): Single<Boolean> = Single.just(true)

    override suspend fun getBatchMediaItems(mediaIds: List<String>): List<MediaItem> {
        //Batch lookup is not supported here; always returns an empty list
        return ArrayList()
    }

    /**
     * Fetches one page of a photoset and attaches a full MediaItem to each AlbumItem. With a null
     * pageInfo it requests page 0 with MEDIA_ITEMS_PER_PAGE; a non-null pageInfo must be a
     * FlickrPageInfo or the cast throws ClassCastException.
     */
    override suspend fun getAlbumMediaItemsPagedList(albumId: String, pageInfo: PageInfo?): CGPagedList<AlbumItem> {
        val token = getToken(account) ?: throw Exception("Invalid Token")

        val albumItems = ArrayList<AlbumItem>()
        var page = 0
        var pageSize = MEDIA_ITEMS_PER_PAGE

        pageInfo?.let {
            page = (it as FlickrPageInfo).page
            pageSize = it.pageSize
        }

        // blockingFirst blocks the calling thread until the first emission and rethrows any
        // network or parsing error.
        val response = flickrApiService.getPhotosetPhotos(CONSUMER_KEY, token, page, pageSize, albumId, account.name).blockingFirst()

        response.photoset.photo.forEach { photo ->
            albumItems.add(AlbumItem(photo.id, albumId, true).apply {
                mediaItem = createMediaItem(photo, response.photoset)
            })
        }

        // The next page is the returned page plus one, kept with the total page count, so a
        // response for page 3 of 5 yields FlickrPageInfo(4, pageSize, 5).
        val newPageInfo = FlickrPageInfo(response.photoset.page + 1, pageSize, response.photoset.pages)
        return FlickrPagedList(albumItems, newPageInfo)
    }

    /**
     * Same paging scheme as the album items method, but over the account's photosets, with
     * ALBUMS_PER_PAGE as the default size and page 0 when pageInfo is null.
     */
    override suspend fun getAlbumPagedList(pageInfo: PageInfo?): CGPagedList<Album> {
        val token = getToken(account) ?: throw Exception("Invalid Token")

        val albums = ArrayList<Album>()
        var page = 0
        var pageSize = ALBUMS_PER_PAGE

        pageInfo?.let {
            page = (it as FlickrPageInfo).page
            pageSize = it.pageSize
        }

        val currentResponse = flickrApiService.getPhotosetsList(CONSUMER_KEY, token, page, pageSize).blockingFirst()

        // The cover falls back from url_z to url_o to an empty string, and the item count adds
        // photos and videos.
        currentResponse.photosets.photoset.forEach { photoset ->
            albums.add(FlickrSizedItem(photoset.id, photoset.title._content, photoset.primary_photo_extras?.url_z ?: photoset.primary_photo_extras?.url_o ?: "", account.name, photoset.count_photos + photoset.count_videos, true))
        }

        val newPageInfo = FlickrPageInfo(currentResponse.photosets.page + 1, pageSize, currentResponse.photosets.pages)
        return FlickrPagedList(albums, newPageInfo)
    }

    /**
     * Collects every photo and video of the user by requesting pages from 1 onward.
     */
    override suspend fun getMediaItemList(): List<MediaItem> {
        val token = getToken(account) ?: throw Exception("Invalid Token")

        val mediaItems = ArrayList<MediaItem>()

        var page = 1
        var totalPages = 0

        do {
            val currentResponse = flickrApiService.getPeoplePhotos(CONSUMER_KEY, token, page, MEDIA_ITEMS_PER_PAGE, ME).blockingFirst()

            // Items whose media type is neither photo nor video come back null and are dropped.
            currentResponse.photos.photo.forEach { photo ->
                createMediaItem(photo)?.let {
                    mediaItems.add(it)
                }
            }

            page = currentResponse.photos.page + 1
            // A null page count becomes 0, which ends the loop after the first page. With 2 pages,
            // page 1 sets page to 2 and loops again, and page 2 sets it to 3 and stops.
            totalPages = currentResponse.photos.pages ?: 0
        } while (page <= totalPages)

        return mediaItems
    }

    /**
     * Paged counterpart of getMediaItemList; with a null pageInfo it starts at page 1.
     */
    override suspend fun getMediaItemsPagedList(pageInfo: PageInfo?): CGPagedList<MediaItem> {
        val token = getToken(account) ?: throw Exception("Invalid Token")

        val mediaItems = ArrayList<MediaItem>()
        var page = 1
        var pageSize = MEDIA_ITEMS_PER_PAGE

        pageInfo?.let {
            page = (it as FlickrPageInfo).page
            pageSize = it.pageSize
        }

        val currentResponse = flickrApiService.getPeoplePhotos(CONSUMER_KEY, token, page, pageSize, ME).blockingFirst()

        currentResponse.photos.photo.forEach { photo ->
            createMediaItem(photo)?.let {
                mediaItems.add(it)
            }
        }

        val newPageInfo = FlickrPageInfo(currentResponse.photos.page + 1, pageSize, currentResponse.photos.pages)
        return FlickrPagedList(mediaItems, newPageInfo)
    }

    /**
     * Unlike the paged version, these AlbumItems carry no MediaItem.
     */
    override suspend fun getAlbumMediaItems(albumId: String): List<AlbumItem> {
        val token = getToken(account) ?: throw Exception("Invalid Token")

        val albumItems = ArrayList<AlbumItem>()
        var page = 1

        do {
            val currentResponse = flickrApiService.getPhotosetPhotos(CONSUMER_KEY, token, page, MEDIA_ITEMS_PER_PAGE, albumId, account.name).blockingFirst()

            currentResponse.photoset.photo.forEach { photo ->
                albumItems.add(AlbumItem(photo.id, albumId, true))
            }

            // The loop condition compares against the pages value of the response just fetched.
            page = currentResponse.photoset.page + 1
        } while (page <= currentResponse.photoset.pages)

        return albumItems
    }

    override suspend fun getAlbumList(): List<Album> {
        val token = getToken(account) ?: throw Exception("Invalid Token")

        val albums = ArrayList<Album>()

        var page = 1
        var totalPages = 0

        do {
            // Requests up to 100 photosets per call.
            val currentResponse = flickrApiService.getPhotosetsList(CONSUMER_KEY, token, page, MEDIA_ITEMS_PER_PAGE).blockingFirst()

            currentResponse.photosets.photoset.forEach { photoset ->
                albums.add(FlickrSizedItem(photoset.id, photoset.title._content, photoset.primary_photo_extras?.url_z ?: photoset.primary_photo_extras?.url_o ?: "", account.name, photoset.count_photos + photoset.count_videos, true))
            }

            page = currentResponse.photosets.page + 1
            totalPages = currentResponse.photosets.pages ?: 0
        } while (page <= totalPages)

        return albums
    }

    /** Factory methods */
    private fun createMediaItem(photo: PhotosetPhotosResponse.Photo, container: PhotosetPhotosResponse.Photoset): MediaItem {
        // Unknown media types fall back to a FlickrPhoto, so every photoset entry yields an item;
        // the video URL takes its owner from the photoset container.
        return when (photo.media) {
            "photo" -> {
                FlickrPhoto(photo.id, photo.title, photo.url_o, photo.url_z, account.name, true)
            }
            "video" -> {
                // The 720p play URL is assembled from the owner, the photo id and the photo
                // secret.
                FlickrVideo(photo.id, photo.title, photo.url_o, photo.url_z, "https://www.flickr.com/photos/${container.owner}/${photo.id}/play/720p/${photo.secret}/", account.name, true)
            }
            else -> {
                FlickrPhoto(photo.id, photo.title, photo.url_o, photo.url_z, account.name, true)
            }
        }
    }

    /**
     * Here unknown media types return null, which callers filter out, and the owner comes from the
     * photo itself.
     */
    private fun createMediaItem(photo: PeoplePhotosResponse.Photo): MediaItem? =
            when (photo.media) {
                "photo" -> {
                    FlickrPhoto(photo.id, photo.title, photo.url_o, photo.url_z, account.name, true)
                }
                "video" -> {
                    FlickrVideo(photo.id, photo.title, photo.url_o, photo.url_z, "https://www.flickr.com/photos/${photo.owner}/${photo.id}/play/720p/${photo.secret}/", account.name, true)
                }
                else -> null
            }


    /**
    * Token retriever
    */
    private fun getToken(account: CGAccount): String? {
        // Null when the accounts repository has no access token, which every caller turns into an
        // Invalid Token exception.
        return accountsRepository.getAccessToken(account)?.token
    }

}
