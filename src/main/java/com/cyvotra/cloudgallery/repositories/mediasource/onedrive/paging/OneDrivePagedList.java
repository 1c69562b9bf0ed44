package com.cyvotra.cloudgallery.repositories.mediasource.onedrive.paging;

import com.cyvotra.cloudgallery.repositories.paging.CGPagedList;

import java.util.List;

/**
 * Extends from [CGPagedList] with the paging info specific for this data source.
 */
public final class OneDrivePagedList<T> extends CGPagedList<T> {

  public OneDrivePagedList(List<? extends T> items, OneDrivePageInfo info) {
    super(items, info);
  }

  @Override
  public boolean hasMore() {
    // This is false when the next page info is null or some other PageInfo type, even if that type
    // would report more pages.
    return getNextPageInfo() instanceof OneDrivePageInfo &&
        ((OneDrivePageInfo) getNextPageInfo()).hasMore();
  }
}
