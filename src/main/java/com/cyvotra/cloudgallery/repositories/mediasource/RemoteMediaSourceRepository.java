package com.cyvotra.cloudgallery.repositories.mediasource;

import h.a.a;
import h.a.i_2;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * refreshToken returns its result object directly; only onDelete takes a continuation and may
 * suspend.
 */
abstract public interface RemoteMediaSourceRepository {
    @NotNull
    i_2<Boolean> refreshToken();

    @Nullable
    Object onDelete(@NotNull Continuation<? super a> continuation);
}
