/*
 * Base holder for one fetched page of items plus the PageInfo describing the next page; each
 * subclass decides hasMore.
 */
package com.cyvotra.cloudgallery.repositories.paging;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class CGPagedList<T> {
    private final List<T> items;
    private final PageInfo nextPageInfo;

    public CGPagedList(List<? extends T> items, PageInfo nextPageInfo) {
        if (items == null) {
            Intrinsics.checkNotNullParameter(items, "items");
            throw null;
        }
        // Unchecked cast; the caller's list is kept by reference, so later changes to it show
        // through getItems.
        this.items = (List<T>) items;
        this.nextPageInfo = nextPageInfo;
    }

    public final List<T> getItems() {
        return items;
    }

    public final PageInfo getNextPageInfo() {
        return nextPageInfo;
    }

    public abstract boolean hasMore();
}
