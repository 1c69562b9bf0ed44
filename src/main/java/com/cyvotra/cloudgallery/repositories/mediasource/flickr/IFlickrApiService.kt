/*
 * Declares the Retrofit interface for Flickr's REST endpoint. Each method issues GET rest with a
 * method query naming the Flickr call, plus consumer key, OAuth token and paging, and returns an
 * RxJava2 Observable of the parsed response. Default arguments fix the JSON format and the extras
 * fields that the repository reads, and the companion create builds the implementation.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.flickr

import com.cyvotra.cloudgallery.repositories.ServiceAddress
import com.cyvotra.cloudgallery.repositories.mediasource.flickr.models.PeoplePhotosResponse
import com.cyvotra.cloudgallery.repositories.mediasource.flickr.models.PhotosetPhotosResponse
import com.cyvotra.cloudgallery.repositories.mediasource.flickr.models.PhotosetsResponse
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Flickr Api Interface
 */
interface IFlickrApiService {
    /**
     * format=json with nojsoncallback=1 asks for plain JSON rather than a JSONP wrapper, so Gson
     * can parse the body. extras requests url_o, url_z and media, which the repository uses to
     * build items and to choose between photo and video.
     */
    @GET("rest")
    fun getPeoplePhotos(@Query("oauth_consumer_key") consumerKey: String,
                           @Query("oauth_token") oauthToken: String,
                           @Query("page") pageNumber: Int,
                           @Query("per_page") itemsPerPage: Int,
                           @Query("user_id") userId: String = "me",
                           @Query("method") method: String = "flickr.people.getPhotos",
                           @Query("format") format: String = "json",
                           @Query("nojsoncallback") noJsonCallback: Int = 1,
                           @Query("extras") extras: String = "url_o,url_z,media"): Observable<PeoplePhotosResponse>

    /**
     * photoset_id and user_id have no defaults and must be passed; the repository passes the
     * account name as user_id.
     */
    @GET("rest")
    fun getPhotosetPhotos(@Query("oauth_consumer_key") consumerKey: String,
                     @Query("oauth_token") oauthToken: String,
                     @Query("page") pageNumber: Int,
                     @Query("per_page") itemsPerPage: Int,
                     @Query("photoset_id") photosetId: String,
                     @Query("user_id") userId: String,
                     @Query("method") method: String = "flickr.photosets.getPhotos",
                     @Query("format") format: String = "json",
                     @Query("nojsoncallback") noJsonCallback: Int = 1,
                     @Query("extras") extras: String = "url_o,url_z,media"): Observable<PhotosetPhotosResponse>

    /**
     * primary_photo_extras asks for cover URLs on each photoset's primary photo, which the
     * repository reads as url_z, then url_o.
     */
    @GET("rest")
    fun getPhotosetsList(@Query("oauth_consumer_key") consumerKey: String,
                         @Query("oauth_token") oauthToken: String,
                         @Query("page") pageNumber: Int,
                         @Query("per_page") itemsPerPage: Int,
                         @Query("method") method: String = "flickr.photosets.getList",
                         @Query("format") format: String = "json",
                         @Query("nojsoncallback") noJsonCallback: Int = 1,
                         @Query("primary_photo_extras") extras: String = "url_o,url_z"): Observable<PhotosetsResponse>

    /**
     * Builds the Retrofit-backed service
     */
    companion object {
        // The Gson converter parses bodies into the response models, and the RxJava2 adapter
        // allows the Observable return types; the HTTP client comes from ServiceAddress.client().
        fun create():IFlickrApiService {
            return Retrofit.Builder().apply {
                addConverterFactory(GsonConverterFactory.create())
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                client(ServiceAddress.client())
                // Retrofit requires the trailing slash, and relative paths resolve against it, so
                // rest maps to services/rest.
                baseUrl("https://www.flickr.com/services/")
            }.build().create(IFlickrApiService::class.java)
        }
    }
}
