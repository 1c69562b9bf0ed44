/*
 * Adds the calls a remotely backed source needs: refreshToken emits one Boolean through an RxJava
 * Single, and onDelete is a suspend call producing a Completable.
 */
package com.cyvotra.cloudgallery.repositories.mediasource;

import io.reactivex.Completable;
import io.reactivex.Single;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public interface RemoteMediaSourceRepository {
    @NotNull
    Single<Boolean> refreshToken();

    @Nullable
    Object onDelete(@NotNull Continuation<? super Completable> continuation);
}
