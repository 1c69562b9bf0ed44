/*
 * Gson model of a token reply holding access_token and user_id.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.instagram.models;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AccessTokenResponse {
    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("user_id")
    private final String userId;

    /**
     * Gson can build the object without this constructor, so parsed replies may still carry null
     * fields despite these checks.
     */
    public AccessTokenResponse(String accessToken, String userId) {
        Intrinsics.checkParameterIsNotNull(accessToken, "accessToken");
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getUserId() {
        return this.userId;
    }
}
