/*
 * Runs an OAuth authorization-code sign-in. It builds an authorization URL and wraps it in an
 * intent for AuthWebViewActivity, then trades the code that comes back for a token and uses that
 * token to fetch the user's profile. The instance carries state between these steps, so call order
 * matters. Call generateCodeVerifier before createRequestTokenIntent or requestToken, so the
 * challenge in the URL matches the verifier posted later, then call handleAuthorizationCode once
 * with the returned code. handleAuthorizationCode blocks the calling thread on two network calls
 * and leaves their results in tokenResponse and userInfoResponse.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvotra.cloudgallery.app.controllers.auth.webview.AuthWebViewActivity;
import com.cyvotra.cloudgallery.repositories.mediasource.google.GooglePhotosRepository;

import io.reactivex.Observable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class GoogleApisClient {
    public static final Companion Companion = new Companion(null);
    private final String clientId;

    /**
     * Null until generateCodeVerifier or the setter runs; while null, no challenge goes into the
     * URL and Retrofit leaves the verifier field out of the token request.
     */
    private String codeVerifier;
    private String redirectUri;
    /**
     * Filled by exchangeToken; stays null until a code exchange succeeds.
     */
    private GoogleOAuthService.TokenResponse tokenResponse;
    private GoogleApisService.UserInfoResponse userInfoResponse;

    public GoogleApisClient(String clientId, String redirectUri) {
        Intrinsics.checkParameterIsNotNull(clientId, "clientId");
        Intrinsics.checkParameterIsNotNull(redirectUri, "redirectUri");
        this.clientId = clientId;
        this.redirectUri = redirectUri;
    }

    /**
     * Posts the code with grant type authorization_code, no client secret and the stored verifier,
     * so the redirect URI and verifier must still be the ones used to build the request URL.
     */
    private final GoogleOAuthService.TokenResponse exchangeToken(String authorizationCode) {
        Observable<GoogleOAuthService.TokenResponse> token = GoogleOAuthService.Companion.create()
                .token(authorizationCode, clientId, null, redirectUri, "authorization_code", this.codeVerifier);

        // Blocks until the first response; an error is rethrown here, before the field is written,
        // so a failed exchange keeps any earlier token.
        GoogleOAuthService.TokenResponse response = token.blockingFirst();
        this.tokenResponse = response;
        return response;
    }

    /**
     * The value is uniform in [0, 2^260 - 1] and is written in base 32 with digits 0-9 and a-v, 5
     * bits per digit. 2^260 - 1 gives 52 digits; leading zeros are dropped, so smaller values give
     * shorter strings, below the 43 that a code verifier needs only once in 2^50.
     */
    public final void generateCodeVerifier() {
        // A second call replaces the verifier, so calling this between building the request and
        // handling the code makes the exchange send a value that differs from the challenge.
        this.codeVerifier = new BigInteger(260, new SecureRandom()).toString(32);
    }

    public final String getCodeVerifier() {
        return this.codeVerifier;
    }

    public final String getRedirectUri() {
        return this.redirectUri;
    }

    public final GoogleOAuthService.TokenResponse getTokenResponse() {
        return this.tokenResponse;
    }

    public final GoogleApisService.UserInfoResponse getUserInfoResponse() {
        return this.userInfoResponse;
    }

    public final void setCodeVerifier(String codeVerifier) {
        this.codeVerifier = codeVerifier;
    }

    public final void setRedirectUri(String redirectUri) {
        Intrinsics.checkParameterIsNotNull(redirectUri, "<set-?>");
        this.redirectUri = redirectUri;
    }

    public final void setTokenResponse(GoogleOAuthService.TokenResponse tokenResponse) {
        this.tokenResponse = tokenResponse;
    }

    public final void setUserInfoResponse(GoogleApisService.UserInfoResponse userInfoResponse) {
        this.userInfoResponse = userInfoResponse;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final GoogleApisClient createOauthRedirectClient() {
            return new GoogleApisClient(GooglePhotosRepository.Companion.getGOOGLE_PHOTOS_CLIENT_ID(), GoogleOAuthService.OAUTH_REDIRECT_URI);
        }
    }

    /**
     * Bridge for a Kotlin default argument: bit 2 of defaults marks redirectUri as omitted. With
     * defaults 2 the passed value is ignored and OAUTH_REDIRECT_URI is used; with 0 the passed
     * value is kept.
     */
    public GoogleApisClient(String clientId, String redirectUri, int defaults, DefaultConstructorMarker marker) {
        this(clientId, (defaults & 2) != 0 ? GoogleOAuthService.OAUTH_REDIRECT_URI : redirectUri);
    }

    public final Intent createRequestTokenIntent(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        StringBuilder sb = new StringBuilder();
        sb.append(GoogleOAuthService.AUTHORIZATION_ENDPOINT);
        sb.append("?client_id=");
        sb.append(this.clientId);
        sb.append("&response_type=code");
        // The scope parameter joins the email, profile and read-only photo library scopes with
        // spaces; the last is written out here with the same value as
        // Scopes.PHOTOS_LIBRARY_READONLY.
        sb.append("&scope=");
        sb.append(GoogleOAuthService.Scopes.USERINFO_EMAIL);
        sb.append(" ");
        sb.append(GoogleOAuthService.Scopes.USERINFO_PROFILE);
        sb.append(" ");
        sb.append("https://www.googleapis.com/auth/photoslibrary.readonly");
        sb.append("&redirect_uri=");
        sb.append(this.redirectUri);
        // A generated code verifier goes with the request as its challenge, which the exchange
        // then proves.
        if (this.codeVerifier != null) {
            sb.append("&code_challenge_method=plain&code_challenge=").append(this.codeVerifier);
        }
        Intent intent = new Intent(context, AuthWebViewActivity.class);
        intent.setData(Uri.parse(sb.toString()));
        return intent;
    }

    public final void handleAuthorizationCode(String authorizationCode) {
        Intrinsics.checkParameterIsNotNull(authorizationCode, "authorizationCode");
        exchangeToken(authorizationCode);
        GoogleApisService service = GoogleApisService.Companion.create();
        GoogleOAuthService.TokenResponse tokenResponse = this.tokenResponse;
        // The else branch throws a NullPointerException, so the user-info call runs only with a
        // token present.
        if (tokenResponse != null) {
            // Sends the token as the Authorization header; userInfoResponse is written only when
            // this call succeeds.
            this.userInfoResponse = service.userInfo(tokenResponse.bearerToken()).blockingFirst();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public final void requestToken(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        context.startActivity(createRequestTokenIntent(context));
    }
}
