/*
 * Describes Google Photos Library REST calls as a Retrofit interface that returns RxJava
 * Observables, with the JSON shapes as nested classes that Gson fills. Listing and search calls
 * page through results: each response carries a nextPageToken that the caller sends back as
 * pageToken to get the next page. Each call takes the Authorization header value from the caller,
 * and create() builds the client that runs these calls.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.google.googlephotos

import com.cyvotra.cloudgallery.repositories.ServiceAddress
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

import java.util.ArrayList

interface GooglePhotosApiService {
    /**
     * Size comes before the required pageToken, so callers that skip it must pass pageToken as a
     * named argument.
     */
    @GET("albums")
    fun getAlbums(@Header("Authorization") auth: String,
                  @Query("pageSize") size: Int = 50,
                  @Query("pageToken") pageToken: String): Observable<AlbumnsResponse>

    @GET("mediaItems")
    fun getMediaItems(@Header("Authorization") auth: String,
                      @Query("pageSize") size: Int = 100,
                      @Query("pageToken") pageToken: String): Observable<MediaItemsResponse>

    /**
     * The leading "./" keeps "mediaItems:" from being read as a URL scheme when resolved against
     * the base URL.
     */
    @GET("./mediaItems:batchGet")
    fun getBatchMediaItems(@Header("Authorization") auth: String,
                           @Query("mediaItemIds") photoIds: List<String>): Observable<BatchMediaItemsResponse>

    @POST("./mediaItems:search")
    fun getMediaItemsByAlbum(@Header("Authorization") auth: String,
                             @Body search: SearchRequest): Observable<MediaItemsResponse>

    /** The search endpoint takes its fields as a JSON body; a null page token is left out. */
    class SearchRequest(val albumId: String, val pageSize: Int, val pageToken: String?)

    /**
     * Gson leaves absent fields null, so a page without items gives a null list rather than an
     * empty one, and a null nextPageToken means no further token came back.
     */
    class MediaItemsResponse(val mediaItems: ArrayList<MediaItem>?, val nextPageToken: String?)
    class BatchMediaItemsResponse(val mediaItemResults: ArrayList<BatchMediaItemResult>)
    class AlbumnsResponse(val albums: ArrayList<Album>?, val nextPageToken: String?)

    class Album(val id: String, val title: String, val productUrl: String, val coverPhotoBaseUrl: String, val mediaItemsCount: Int)

    /**
     * isPhoto and isVideo depend only on which metadata block is present; both are false when
     * neither is.
     */
    class MediaItem(val id: String, val description: String, val productUrl: String, val baseUrl: String, val mimeType: String, val mediaMetadata: MediaMetadata, val filename: String) {
        val isPhoto: Boolean get() = mediaMetadata.photo != null
        val isVideo: Boolean get() = mediaMetadata.video != null
    }

    class Photo(val cameraMake: String, val cameraModel: String, val focalLength : Number, val apertureFNumber: Number, val isoEquivalent: Number, val exposureTime: String)

    class Video(val cameraMake: String, val cameraModel: String, val fps : Number)

    class MediaMetadata(val creationTime: String, val width: String, val height: String, val photo: Photo?, val video: Video?)

    /**
     * mediaItem is nullable, so callers must check it and status before use.
     */
    class BatchMediaItemResult(val status: Status, val mediaItem: MediaItem?)

    class Status(val code: Int, val message: String)

    companion object {
        /**
         * Builds a new Retrofit instance on every call; the base URL ends in a slash so relative
         * paths resolve under v1/.
         */
        fun create(): GooglePhotosApiService {
            val retrofit = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(ServiceAddress.client())
                    .baseUrl("https://photoslibrary.googleapis.com/v1/")
                    .build()

            return retrofit.create(GooglePhotosApiService::class.java)
        }
    }
}
