/*
 * Turns a MediaItem into a Google Photos photo whose URLs are all built by appending parameters to
 * baseUrl. The copy constructor keeps only id, title, baseUrl, mediaSourceId and synced, so any
 * thumbnail on the source is rebuilt rather than copied.
 */
package app.media.googlephotos;

import app.album.model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

// Google Photos photo item, built from a MediaItem.
public final class GooglePhotosPhoto extends MediaItem {

    public GooglePhotosPhoto(MediaItem mediaItem) {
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
        // Appends the requested box to the base URL. For example, 1920 by 1080 gives baseUrl +
        // "=w1920-h1080".
        return baseUrl + "=w" + width + "-h" + height;
    }

    public GooglePhotosPhoto(String id, String title, String baseUrl, String mediaSourceId, Boolean synced) {
        super(
            notNull(id, "id"),
            title,
            notNull(baseUrl, "baseUrl"),
            baseUrl + "=w480-h360",
            baseUrl + "=d",
            "PHOTO",
            notNull(mediaSourceId, "mediaSourceId"),
            "GooglePhotos",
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
