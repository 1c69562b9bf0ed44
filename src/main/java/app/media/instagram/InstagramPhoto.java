/*
 * Turns a MediaItem into an Instagram photo that puts one URL in every URL slot and ignores
 * requested sizes.
 */
package app.media.instagram;

import app.album.model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

// Instagram photo item, built from a MediaItem.
public final class InstagramPhoto extends MediaItem {

    public InstagramPhoto(MediaItem mediaItem) {
        this(
            mediaItem.id,
            mediaItem.title,
            mediaItem.baseUrl,
            mediaItem.mediaSourceId,
            mediaItem.synced
        );
    }

    @Override
    public String buildUrl(int width, int height) {
        // Width and height are ignored, so the stored base URL is always loaded.
        return baseUrl;
    }

    public InstagramPhoto(String id, String title, String url, String mediaSourceId, Boolean synced) {
        // A null title becomes an empty string here, unlike in the other item constructors. A null
        // id, url or mediaSourceId throws a NullPointerException.
        super(
            notNull(id, "id"),
            title != null ? title : "",
            notNull(url, "url"),
            url,
            url,
            "PHOTO",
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
