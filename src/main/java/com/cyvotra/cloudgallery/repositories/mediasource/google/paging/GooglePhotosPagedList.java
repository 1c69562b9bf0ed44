/*
 * Paged list whose hasMore is decided by the next page's token rather than by the base class.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.google.paging;

import com.cyvotra.cloudgallery.repositories.paging.CGPagedList;

import java.util.List;

public final class GooglePhotosPagedList<T> extends CGPagedList<T> {
    public GooglePhotosPagedList(List<? extends T> list, GooglePhotosPageInfo googlePhotosPageInfo) {
        super(list, googlePhotosPageInfo);
    }

    @Override // com.cyvotra.cloudgallery.repositories.paging.CGPagedList
    public boolean hasMore() {
        // A null next page info, one of another PageInfo type, or a null token all yield false.
        return getNextPageInfo() instanceof GooglePhotosPageInfo && ((GooglePhotosPageInfo) getNextPageInfo()).getPageToken() != null;
    }
}
