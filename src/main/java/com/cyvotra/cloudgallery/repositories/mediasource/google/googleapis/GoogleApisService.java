/*
 * Retrofit interface for the user-profile endpoint of the Google APIs host; create builds a
 * service whose calls return RxJava2 Observables with JSON bodies parsed by Gson into
 * UserInfoResponse.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis;

import com.cyvotra.cloudgallery.repositories.ServiceAddress;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public interface GoogleApisService {
    /**
     * Points at the single Companion instance so Java callers reach create through it.
     */
    public static final Companion Companion = GoogleApisService.Companion.$$INSTANCE;

    // For Kotlin callers, which cannot reach the Companion field.
    static GoogleApisService create() {
        return Companion.create();
    }

    public static final class Companion {
        private static final String BASE_URL = "https://www.googleapis.com/";
        public static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Builds a new Retrofit instance on each call, sharing the HTTP client from
         * ServiceAddress; paths in the annotations resolve against BASE_URL, so userInfo goes to
         * userinfo/v2/me under it.
         */
        public final GoogleApisService create() {
            Retrofit.Builder builder = new Retrofit.Builder();
            GsonConverterFactory converterFactory = GsonConverterFactory.create();
            builder.addConverterFactory(converterFactory);
            RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
            builder.addCallAdapterFactory(callAdapterFactory);
            builder.client(ServiceAddress.client());
            builder.baseUrl(BASE_URL);
            Object service = builder.build().create(GoogleApisService.class);
            Intrinsics.checkExpressionValueIsNotNull(service, "Retrofit.Builder()\n     …eApisService::class.java)");
            return (GoogleApisService) service;
        }
    }

    /**
     * Gson fills these fields by name from the JSON and can create the object without this
     * constructor, so the null checks below cover only direct construction.
     */
    public static final class UserInfoResponse {
        @SerializedName("email")
        private final String email;
        @SerializedName("id")
        private final String id;
        @SerializedName("name")
        private final String name;
        @SerializedName("picture")
        private final String picture;

        public UserInfoResponse(String id, String email, String name, String picture) {
            Intrinsics.checkParameterIsNotNull(id, "id");
            Intrinsics.checkParameterIsNotNull(picture, "picture");
            this.id = id;
            this.email = email;
            this.name = name;
            this.picture = picture;
        }

        public final String getEmail() {
            return this.email;
        }

        public final String getId() {
            return this.id;
        }

        public final String getName() {
            return this.name;
        }

        public final String getPicture() {
            return this.picture;
        }
    }

    /**
     * The caller passes the whole Authorization header value, such as the result of
     * TokenResponse.bearerToken.
     */
    @GET("userinfo/v2/me")
    Observable<GoogleApisService.UserInfoResponse> userInfo(@Header("Authorization") String authorization);
}
