/*
 * Declares the calls every media-source repository answers: albums, the items of one album, and
 * all media items, each as a full list or as one page chosen by a PageInfo, plus fetching media
 * items by id. Every method takes a Kotlin Continuation and returns Object, which is the Java
 * shape of a Kotlin suspend function. The returned value is either the result or a suspension
 * marker, with the result delivered later through the continuation.
 */
package com.cyvotra.cloudgallery.repositories.mediasource;

import com.cyvotra.cloudgallery.repositories.paging.CGPagedList;
import com.cyvotra.cloudgallery.repositories.paging.PageInfo;

import app.album.model.Album;
import app.album.model.AlbumItem;
import app.album.model.MediaItem;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public abstract interface  MediaSourceRepository {

    Object getAlbumList(@NotNull Continuation<? super List<? extends Album>> continuation) throws Exception;


    /**
     * The paged variants declare no checked exception, while the full-list variants declare throws
     * Exception.
     */
    Object getAlbumPagedList(@Nullable PageInfo pageInfo, @NotNull Continuation<? super CGPagedList<Album>> continuation);

    Object getAlbumMediaItems(@NotNull String albumId, @NotNull Continuation<? super List<? extends AlbumItem>> continuation) throws Exception;

    Object getAlbumMediaItemsPagedList(@NotNull String albumId, @Nullable PageInfo pageInfo, @NotNull Continuation<? super CGPagedList<AlbumItem>> continuation);

    Object getMediaItemList(@NotNull Continuation<? super List<? extends MediaItem>> continuation) throws Exception;

    Object getMediaItemsPagedList(@Nullable PageInfo pageInfo, @NotNull Continuation<? super CGPagedList<MediaItem>> continuation);

    Object getBatchMediaItems(@NotNull List<String> idsList, @NotNull Continuation<? super List<? extends MediaItem>> continuation);

}
