/*
 * Gson model of a profile reply with id and username, both matched to JSON keys by field name
 * since neither carries SerializedName.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.instagram.models;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfoResponse {
    private final String id;
    private final String username;

    public UserInfoResponse(String id, String username) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(username, "username");
        this.id = id;
        this.username = username;
    }

    public final String getId() {
        return this.id;
    }

    public final String getUsername() {
        return this.username;
    }
}
