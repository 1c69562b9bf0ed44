/*
 * Builds a Google Photos album and throws a NullPointerException for a null id, baseUrl or
 * mediaSourceId. Title may be null, and itemCount is passed on unchecked.
 */
package app.media.googlephotos;

import app.album.model.Album;

import kotlin.jvm.internal.Intrinsics;

// Album whose cover URL is its base URL with a fixed "=w480-h360" size suffix.
public final class GooglePhotosSizedItem extends Album {

    public GooglePhotosSizedItem(String id, String title, String baseUrl, String mediaSourceId,
                                 int itemCount, Boolean synced) {
        // notNull runs on baseUrl before the concatenation in the next argument, so a null base
        // URL throws instead of producing a cover URL that starts with "null".
        super(
            notNull(id, "id"),
            title,
            notNull(baseUrl, "baseUrl"),
            baseUrl + "=w480-h360",
            notNull(mediaSourceId, "mediaSourceId"),
            itemCount,
            synced
        );
    }

    static private String notNull(Object obj, String id) {
        if (obj != null)
            return (String) obj;
        Intrinsics.checkNotNullParameter(id, "id");
        throw null;
    }
}
