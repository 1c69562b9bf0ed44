/*
 * Turns a MediaItem into a Google Photos video with type VIDEO and source GooglePhotos. The
 * thumbnail is baseUrl plus =w480-h360 and the fifth URL is baseUrl plus =dv. The copy constructor
 * uses only the source's id, title, baseUrl, mediaSourceId and synced.
 */
package app.media.googlephotos;

import app.album.model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

// Google Photos video item, built from a MediaItem.
public final class GooglePhotosVideo extends MediaItem {

    public GooglePhotosVideo(MediaItem mediaItem) {
        this(
            mediaItem.id,
            mediaItem.title,
            mediaItem.baseUrl,
            mediaItem.mediaSourceId,
            mediaItem.synced
        );
    }

    public GooglePhotosVideo(String id, String title, String baseUrl, String mediaSourceId, Boolean synced) {
        // A null id, baseUrl or mediaSourceId throws a NullPointerException, and baseUrl is
        // checked before it is concatenated.
        super(
            notNull(id, "id"),
            title,
            notNull(baseUrl, "baseUrl"),
            baseUrl + "=w480-h360",
            baseUrl + "=dv",
            "VIDEO",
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
