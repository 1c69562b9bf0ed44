/*
 * Adds to the base page position the token that names the next page; hasMore reports more pages
 * exactly when that token is non-null, whatever page and size hold.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.google.paging;

import com.cyvotra.cloudgallery.repositories.paging.PageInfo;

public final class GooglePhotosPageInfo extends PageInfo {
    private final String pageToken;

    public GooglePhotosPageInfo(int page, int pageSize, String pageToken) {
        super(page, pageSize);
        this.pageToken = pageToken;
    }

    public final String getPageToken() {
        return this.pageToken;
    }

    @Override // com.cyvotra.cloudgallery.repositories.paging.PageInfo
    public boolean hasMore() {
        return this.pageToken != null;
    }
}
