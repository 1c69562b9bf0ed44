/*
 * Paged list of Instagram items whose more-pages answer comes from its InstagramPageInfo token.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.instagram.paging;

import com.cyvotra.cloudgallery.repositories.paging.CGPagedList;
import com.cyvotra.cloudgallery.repositories.paging.PageInfo;

import java.util.List;

public final class InstagramPagedList<T> extends CGPagedList<T> {

    // A null item list is rejected by the superclass constructor.
    public InstagramPagedList(List<? extends T> items, InstagramPageInfo pageInfo) {
        super(items, pageInfo);
    }

    @Override
    public boolean hasMore() {
        PageInfo nextPageInfo = getNextPageInfo();
        // instanceof is false for null, so a missing next-page info means no more pages without a
        // separate null check.
        return (nextPageInfo instanceof InstagramPageInfo)
                && getNextPageInfo().hasMore();
    }
}
