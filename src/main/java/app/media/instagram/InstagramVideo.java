/*
 * Turns a MediaItem into an Instagram video of type VIDEO. In the copy constructor a missing
 * thumbnail falls back to baseUrl. A null id, url, thumbnailUrl or mediaSourceId throws a
 * NullPointerException.
 */
package app.media.instagram;

import app.album.model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

// Instagram video item, built from a MediaItem.
public final class InstagramVideo extends MediaItem {

    public InstagramVideo(MediaItem mediaItem) {
        this(
            mediaItem.id,
            mediaItem.title,
            mediaItem.baseUrl,
            mediaItem.thumbnailUrl != null ? mediaItem.thumbnailUrl : mediaItem.baseUrl,
            mediaItem.mediaSourceId,
            mediaItem.synced
        );
    }

    public InstagramVideo(String id, String title, String url, String thumbnailUrl, String mediaSourceId, Boolean synced) {
        // url is passed twice: as the item URL and as the fifth argument, where the other sources'
        // video classes pass a download URL.
        super(
            notNull(id, "id"),
            title,
            notNull(url, "url"),
            notNull(thumbnailUrl, "thumbnailUrl"),
            url,
            "VIDEO",
            notNull(mediaSourceId, "mediaSourceId"),
            "Instagram",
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
