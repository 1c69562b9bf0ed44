/*
 * Declares the Retrofit endpoints used to sign in to Instagram and to list a user's media, with
 * each call returning an RxJava2 Observable. A sign-in code is exchanged for a token by
 * getAccessToken, that token for a long-lived one by getLongLivedAccessToken, and the long-lived
 * one is renewed by refreshAccessToken. getMedia and getAlbumMedia return one page of posts or
 * carousel children at a time, and the caller moves through pages by passing the previous page's
 * "after" cursor. Every endpoint gives an absolute URL, so Retrofit ignores the base URL set in
 * create() for these calls.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.instagram

import com.cyvotra.cloudgallery.repositories.ServiceAddress
import com.cyvotra.cloudgallery.repositories.mediasource.instagram.models.AccessTokenResponse
import com.cyvotra.cloudgallery.repositories.mediasource.instagram.models.LongLivedAccessTokenResponse
import com.cyvotra.cloudgallery.repositories.mediasource.instagram.models.MediaResponse
import com.cyvotra.cloudgallery.repositories.mediasource.instagram.models.UserInfoResponse
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface IInstagramApiService {
    /**
     * Sends the fields as a form-encoded POST body, and grant_type is set for the caller unless
     * overridden.
     */
    @FormUrlEncoded
    @POST("https://api.instagram.com/oauth/access_token")
    fun getAccessToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("code") code: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("grant_type") grantType: String = "authorization_code"
    ): Observable<AccessTokenResponse>

    /**
     * Sends the client secret and the short-lived token as query parameters, so both appear in the
     * request URL.
     */
    @GET("https://graph.instagram.com/access_token")
    fun getLongLivedAccessToken(
        @Query("client_secret") clientSecret: String,
        @Query("access_token") accessToken: String,
        @Query("grant_type") grantType: String = "ig_exchange_token"
    ): Observable<LongLivedAccessTokenResponse>

    @GET("https://graph.instagram.com/refresh_access_token")
    fun refreshAccessToken(
        @Query("access_token") accessToken: String,
        @Query("grant_type") grantType: String = "ig_refresh_token"
    ): Observable<LongLivedAccessTokenResponse>

    /**
     * The fields string decides which properties the response carries; without "username" in it,
     * that property is not requested.
     */
    @GET("https://graph.instagram.com/me")
    fun getUserInfo(
        @Query("access_token") accessToken: String,
        @Query("fields") fields: String = "id,username"
    ): Observable<UserInfoResponse>

    /**
     * Retrofit leaves out a null query parameter, so a null after requests the first page and a
     * non-null one requests the page after that cursor.
     */
    @GET("https://graph.instagram.com/me/media")
    fun getMedia(
        @Query("access_token") accessToken: String,
        @Query("fields") fields: String = "id,caption,media_type,media_url,thumbnail_url,children",
        @Query("limit") limit: Int = 10,
        @Query("after") after: String? = null
    ): Observable<MediaResponse>

    /**
     * The album id fills the path segment; with a null limit no limit parameter is sent at all.
     */
    @GET("https://graph.instagram.com/{albumId}/children")
    fun getAlbumMedia(
        @Path("albumId") albumId: String,
        @Query("access_token") accessToken: String,
        @Query("fields") fields: String = "id,media_type,media_url,thumbnail_url",
        @Query("after") after: String? = null,
        @Query("limit") limit: Int? = null
    ): Observable<MediaResponse>

    companion object {
        // Builds a new Retrofit instance on every call that uses the shared HTTP client from
        // ServiceAddress, Gson for JSON bodies and the RxJava2 adapter for Observable return
        // types.
        fun create(): IInstagramApiService {
            val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(ServiceAddress.client())
                .baseUrl("https://graph.instagram.com")
                .build()
            return retrofit.create(IInstagramApiService::class.java)
        }
    }
}
