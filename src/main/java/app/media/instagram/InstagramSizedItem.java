/*
 * Builds an Instagram album that reuses its base URL as the cover URL. A null id, baseUrl or
 * mediaSourceId throws a NullPointerException, title may be null, and itemCount is passed on
 * unchecked.
 */
package app.media.instagram;

import app.album.model.Album;

import kotlin.jvm.internal.Intrinsics;

// Album whose cover URL is its base URL.
public final class InstagramSizedItem extends Album {

    public InstagramSizedItem(String id, String title, String baseUrl, String mediaSourceId,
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

    static private String notNull(Object obj, String id) {
        if (obj != null)
            return (String) obj;
        Intrinsics.checkNotNullParameter(id, "id");
        throw null;
    }
}
