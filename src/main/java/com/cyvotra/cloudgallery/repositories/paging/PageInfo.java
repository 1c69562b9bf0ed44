/*
 * Base page descriptor holding a page number and page size, with each subclass deciding from its
 * own data whether further pages exist.
 */
package com.cyvotra.cloudgallery.repositories.paging;

public abstract class PageInfo {
    private final int page;
    private final int pageSize;

    public PageInfo(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public final int getPage() {
        return page;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public abstract boolean hasMore();
}
