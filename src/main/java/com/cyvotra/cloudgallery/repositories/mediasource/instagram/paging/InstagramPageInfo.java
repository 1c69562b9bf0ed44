/*
 * Page descriptor for Instagram results that adds a next-page token to the page number and size;
 * more pages exist only while that token is non-null and non-empty.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.instagram.paging;

import com.cyvotra.cloudgallery.repositories.paging.PageInfo;

public final class InstagramPageInfo extends PageInfo {
    private final String nextPage;

    public InstagramPageInfo(int page, int pageSize, String nextPage) {
        super(page, pageSize);
        this.nextPage = nextPage;
    }

    public final String getNextPage() {
        return nextPage;
    }

    @Override
    public boolean hasMore() {
        return !(nextPage == null || nextPage.length() == 0);
    }
}
