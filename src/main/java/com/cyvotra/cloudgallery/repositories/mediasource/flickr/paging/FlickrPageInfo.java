package com.cyvotra.cloudgallery.repositories.mediasource.flickr.paging;

import com.cyvotra.cloudgallery.repositories.paging.PageInfo;

/**
 * Page info for paging that knows the total page count up front, unlike token-based paging.
 */
public final class FlickrPageInfo extends PageInfo {

    private final int pageTotal;

    /**
     * @param page      page for pagination
     * @param pageSize  num of items to be fetched
     * @param pageTotal total pages for pagination
     */
    public FlickrPageInfo(int page, int pageSize, int pageTotal) {
        super(page, pageSize);
        this.pageTotal = pageTotal;
    }

    @Override
    public boolean hasMore() {
        // The stored page counts as still fetchable while it is at most pageTotal; page 3 with
        // pageTotal 3 still reports true.
        return getPage() <= pageTotal;
    }
}
