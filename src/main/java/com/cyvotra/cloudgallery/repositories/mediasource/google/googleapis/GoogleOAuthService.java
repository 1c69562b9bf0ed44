/*
 * Retrofit interface for the OAuth token host: it exchanges an authorization code, refreshes a
 * token and revokes one, with JSON replies parsed by Gson into TokenResponse. The endpoint and
 * redirect constants are declared both on the interface and on Companion with equal values, so any
 * change must be made in both places. create wires Gson and RxJava2 adapters onto the shared HTTP
 * client the same way GoogleApisService does.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis;

import com.cyvotra.cloudgallery.repositories.ServiceAddress;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Completable;
import io.reactivex.Observable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public interface GoogleOAuthService {
    /**
     * Base of the authorization URL that GoogleApisClient builds by hand and opens in a web view;
     * no method here calls it.
     */
    String AUTHORIZATION_ENDPOINT = "https://accounts.google.com/o/oauth2/v2/auth";
    String OAUTH_COPY_PASTE_REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";
    /**
     * Custom-scheme redirect URI; the same string must be sent in the authorization URL and in the
     * code exchange.
     */
    String OAUTH_REDIRECT_URI = "com.cyvotra.cloudgallery:auth";
    public static final Companion Companion = GoogleOAuthService.Companion.$$INSTANCE;

    // For Kotlin callers, which cannot reach the Companion field.
    static GoogleOAuthService create() {
        return Companion.create();
    }

    public static final class Companion {
        public static final String AUTHORIZATION_ENDPOINT = "https://accounts.google.com/o/oauth2/v2/auth";
        private static final String BASE_URL = "https://oauth2.googleapis.com/";
        public static final String OAUTH_COPY_PASTE_REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";
        public static final String OAUTH_REDIRECT_URI = "com.cyvotra.cloudgallery:auth";
        /**
         * The revokeToken annotation spells out this same URL instead of referring to the
         * constant.
         */
        private static final String REVOKE_TOKEN_URL = "https://accounts.google.com/o/oauth2/revoke";
        public static final Companion $$INSTANCE = new Companion();
        
        private Companion() {
        }

        /**
         * Builds a new Retrofit instance each time; the relative path token resolves to token
         * under BASE_URL.
         */
        public final GoogleOAuthService create() {
            Retrofit.Builder builder = new Retrofit.Builder();
            GsonConverterFactory converterFactory = GsonConverterFactory.create();
            builder.addConverterFactory(converterFactory);
            RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
            builder.addCallAdapterFactory(callAdapterFactory);
            builder.client(ServiceAddress.client());
            builder.baseUrl(BASE_URL);
            Object service = builder.build().create(GoogleOAuthService.class);
            Intrinsics.checkExpressionValueIsNotNull(service, "Retrofit.Builder()\n     …OAuthService::class.java)");
            return (GoogleOAuthService) service;
        }
    }

    /**
     * Scope values placed in the authorization URL's scope parameter, separated by spaces.
     */
    public static final class Scopes {
        public static final Companion Companion = new Companion(null);
        public static final String PHOTOS_LIBRARY_READONLY = "https://www.googleapis.com/auth/photoslibrary.readonly";
        public static final String USERINFO_EMAIL = "email";
        public static final String USERINFO_PROFILE = "profile";

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class TokenResponse {
        @SerializedName("access_token")
        private final String accessToken;
        /**
         * Token lifetime in seconds under OAuth 2.0; Gson leaves it 0 when the reply has no
         * expires_in field.
         */
        @SerializedName("expires_in")
        private final int expiresIn;
        /**
         * Gson leaves this and refreshToken null when the reply lacks them, and the constructor
         * does not check either one.
         */
        @SerializedName("id_token")
        private final String idToken;
        @SerializedName("refresh_token")
        private final String refreshToken;
        @SerializedName("token_type")
        private final String tokenType;

        public TokenResponse(String accessToken, String idToken, String refreshToken, int expiresIn, String tokenType) {
            Intrinsics.checkParameterIsNotNull(accessToken, "accessToken");
            Intrinsics.checkParameterIsNotNull(tokenType, "tokenType");
            this.accessToken = accessToken;
            this.idToken = idToken;
            this.refreshToken = refreshToken;
            this.expiresIn = expiresIn;
            this.tokenType = tokenType;
        }

        /**
         * Builds the Authorization header value as the token type, a space and the access token;
         * with type Bearer and token abc it returns Bearer abc.
         */
        public final String bearerToken() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.tokenType);
            sb.append(' ');
            sb.append(this.accessToken);
            return sb.toString();
        }

        public final String getAccessToken() {
            return this.accessToken;
        }

        public final int getExpiresIn() {
            return this.expiresIn;
        }

        public final String getIdToken() {
            return this.idToken;
        }

        public final String getRefreshToken() {
            return this.refreshToken;
        }

        public final String getTokenType() {
            return this.tokenType;
        }
    }

    /**
     * The absolute URL overrides BASE_URL; the token goes as a form field, and the Completable
     * carries no body, only success or error.
     */
    @FormUrlEncoded
    @POST("https://accounts.google.com/o/oauth2/revoke")
    Completable revokeToken(@Field("token") String token);

    /**
     * Code exchange used by GoogleApisClient; Retrofit leaves out any field passed as null, such
     * as the client secret.
     */
    @FormUrlEncoded
    @POST("token")
    Observable<GoogleOAuthService.TokenResponse> token(@Field("code") String code, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("redirect_uri") String redirectUri, @Field("grant_type") String grantType, @Field("code_verifier") String codeVerifier);

    /**
     * Refresh overload: it differs from the exchange only in its parameters, posts to the same
     * path and takes the grant type from the caller, such as refresh_token.
     */
    @FormUrlEncoded
    @POST("token")
    Observable<GoogleOAuthService.TokenResponse> token(@Field("refresh_token") String refreshToken, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType);
}
