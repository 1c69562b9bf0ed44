/*
 * Gson model of a token reply with access_token, token_type and expires_in, the lifetime held in a
 * long.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.instagram.models;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class LongLivedAccessTokenResponse {
    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("expires_in")
    private final long expiresIn;
    @SerializedName("token_type")
    private final String tokenType;

    /**
     * The parameter order, token then type then lifetime, differs from the field order; match it
     * when constructing directly.
     */
    public LongLivedAccessTokenResponse(String accessToken, String tokenType, long expiresIn) {
        Intrinsics.checkParameterIsNotNull(accessToken, "accessToken");
        Intrinsics.checkParameterIsNotNull(tokenType, "tokenType");
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final long getExpiresIn() {
        return this.expiresIn;
    }

    public final String getTokenType() {
        return this.tokenType;
    }
}
