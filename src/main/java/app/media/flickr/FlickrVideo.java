/*
 * Turns a MediaItem into a Flickr video with type VIDEO and source name Flickr. The copy
 * constructor feeds the seven-argument one, which throws a NullPointerException for a null id,
 * url, thumbnailUrl, downloadUrl or mediaSourceId.
 */
package app.media.flickr;

import app.album.model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

// Flickr video item, built from a MediaItem.
public final class FlickrVideo extends MediaItem {

    /**
     * A missing thumbnailUrl and a missing fileName both fall back to baseUrl, and a fileName that
     * is present becomes the download URL.
     */
    public FlickrVideo(MediaItem mediaItem) {
        this(
                mediaItem.id,
                mediaItem.title,
                mediaItem.baseUrl,
                mediaItem.thumbnailUrl != null ? mediaItem.thumbnailUrl : mediaItem.baseUrl,
                mediaItem.fileName != null ? mediaItem.fileName : mediaItem.baseUrl,
                mediaItem.mediaSourceId,
                mediaItem.synced
        );
    }

    public FlickrVideo(String id, String title, String url, String thumbnailUrl, String downloadUrl, String mediaSourceId, Boolean synced) {
        super(
                notNull(id, "id"),
                title,
                notNull(url, "url"),
                notNull(thumbnailUrl, "thumbnailUrl"),
                notNull(downloadUrl, "downloadUrl"),
                "VIDEO",
                notNull(mediaSourceId, "mediaSourceId"),
                "Flickr",
                synced
        );
    }

    private static String notNull(Object obj, String id) {
        if (obj != null)
            return (String) obj;
        Intrinsics.checkNotNullParameter(id, "id");
        throw null;
    }
}
