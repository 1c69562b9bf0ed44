/*
 * Paging settings for OneDrive list requests, made of the base page number and size plus the
 * continuation token the service returns.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.onedrive.paging;

import com.cyvotra.cloudgallery.repositories.paging.PageInfo;

/**
 * [OneDrivePageInfo] represents the paging configuration for a OneDrive list request.
 */
public final class OneDrivePageInfo extends PageInfo {

  private final String nextPageToken;

  public OneDrivePageInfo(int pageNumber, int pageSize, String nextPageToken) {
    super(pageNumber, pageSize);
    this.nextPageToken = nextPageToken;
  }

  public final String getNextPageToken() {
    return nextPageToken;
  }

  @Override
  public boolean hasMore() {
    // A null or empty token both mean the last page was reached, so paging stops.
    return !(nextPageToken == null || nextPageToken.length() == 0);
  }
}
