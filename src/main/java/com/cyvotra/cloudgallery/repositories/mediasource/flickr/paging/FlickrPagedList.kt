/*
 * Holds one page of items and says whether another follows by asking the Flickr page info; no page
 * info means the last page.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.flickr.paging

import com.cyvotra.cloudgallery.repositories.paging.CGPagedList

class FlickrPagedList<T> : CGPagedList<T> {
    constructor(mediaItems: List<T>, nextPageInfo: FlickrPageInfo?) : super(mediaItems, nextPageInfo)

    override fun hasMore(): Boolean {
        return if(nextPageInfo == null){
            false
        }else{
            (nextPageInfo as FlickrPageInfo).hasMore()
        }
    }
}
