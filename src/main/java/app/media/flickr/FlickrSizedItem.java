package app.media.flickr;

import app.album.model.Album;

import kotlin.jvm.internal.Intrinsics;

// Album whose cover URL is its base URL: Flickr URLs take no size suffix.
public final class FlickrSizedItem extends Album {

    /**
     * Arguments are evaluated left to right, so a null baseUrl fails in notNull. Title may be
     * null.
     */
    public FlickrSizedItem(String id, String title, String baseUrl, String mediaSourceId,
                           int itemCount, Boolean synced) {
        super(
            notNull(id, "id"),
            title,
            notNull(baseUrl, "baseUrl"),
            baseUrl,
            notNull(mediaSourceId, "mediaSourceId"),
            itemCount,
            synced
        );
    }

    /**
     * Intrinsics throws first. throw null only tells javac that this path never returns.
     */
    static private String notNull(Object obj, String id) {
        if (obj != null)
            return (String) obj;
        Intrinsics.checkNotNullParameter(id, "id");
        throw null;
    }
}
