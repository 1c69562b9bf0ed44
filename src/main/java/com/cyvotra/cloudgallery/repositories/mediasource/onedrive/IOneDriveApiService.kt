/*
 * Declares Retrofit endpoints on Microsoft Graph for the signed-in user's profile, albums, all
 * photos and one album's photos, plus a batch POST. Each call takes the Authorization header value
 * from the caller. The list calls page with $top and $skipToken, trim fields with $select and, for
 * photos, request four thumbnail sizes with $expand. create() builds a client whose base URL ends
 * in a slash, so each relative path resolves under the v1.0 root.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.onedrive

import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.AlbumPhotosResponse
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.AlbumsResponse
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.GetBatchPhotosRequest
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.GetBatchPhotosResponse
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.PhotosResponse
import com.cyvotra.cloudgallery.repositories.mediasource.onedrive.models.UserInfoResponse

import xb.f_2

import xd.g_2

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import retrofit2.Retrofit

import yd.a_2

interface IOneDriveApiService {
    /**
     * By default only id, displayName and mail are requested.
     */
    @GET("me")
    fun getUserInfo(
        @Header("Authorization") authToken: String,
        @Query("\$select") select: String = "id,displayName,mail"
    ): f_2<UserInfoResponse>

    /**
     * Albums are the children of a folder path under the user's drive item. A null top or
     * skipToken omits that query parameter; skipToken stays null for the first page.
     */
    @GET("me/drive/items/{userId}!0:/SkyDriveCache/Albums:/children")
    fun getAlbums(
        @Path("userId") userId: String,
        @Header("Authorization") authToken: String,
        @Query("\$top") top: Int?,
        @Query("\$skipToken") skipToken: String? = null,
        @Query("\$select") select: String = "id,name,createdDateTime,bundle"
    ): f_2<AlbumsResponse>

    /**
     * Lists the special photos folder and expands each item's thumbnails in four named sizes.
     */
    @GET("me/drives/{userId}/special/photos/children")
    fun getPhotos(
        @Path("userId") userId: String,
        @Header("Authorization") authToken: String,
        @Query("\$top") top: Int?,
        @Query("\$skipToken") skipToken: String? = null,
        @Query("\$select") select: String = "id,name,createdDateTime",
        @Query("\$expand") expand: String = "thumbnails(\$select=small,large,c1920x1080,c480x360)"
    ): f_2<PhotosResponse>

    /**
     * Same query shape as getPhotos, but lists the children of the given album id.
     */
    @GET("me/drive/items/{albumId}/children")
    fun getAlbumPhotos(
        @Path("albumId") albumId: String,
        @Header("Authorization") authToken: String,
        @Query("\$top") top: Int?,
        @Query("\$skipToken") skipToken: String? = null,
        @Query("\$select") select: String = "id,name,createdDateTime",
        @Query("\$expand") expand: String = "thumbnails(\$select=small,large,c1920x1080,c480x360)"
    ): f_2<AlbumPhotosResponse>

    /**
     * The dollar sign is escaped so Kotlin does not read it as a template; the path resolves
     * against the base URL.
     */
    @POST("\$batch")
    fun batchGetPhotos(
        @Header("Authorization") authToken: String,
        @Body getBatchRequest: GetBatchPhotosRequest
    ): f_2<GetBatchPhotosResponse>



    companion object {
        // Each call builds a new Retrofit instance and proxy, so callers should keep the result
        // rather than call this repeatedly.
        fun create(): IOneDriveApiService {
            return Retrofit.Builder()
                .addConverterFactory(a_2.c())
                .addCallAdapterFactory(g_2.b())
                .baseUrl("https://graph.microsoft.com/v1.0/")
                .build().create(IOneDriveApiService::class.java)
        }
    }

}
