/*
 * Turns a MediaItem into a Flickr photo and picks a size suffix for the requested dimensions. Both
 * constructors lead to the six-argument one, which rejects a null id, url, thumbnailUrl or
 * mediaSourceId and sets the type to PHOTO and the source name to Flickr.
 */
package app.media.flickr;

import kotlin.text.StringsKt;
import app.album.model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

// Flickr photo item built from a MediaItem; buildUrl swaps the "_o." suffix
// for the smallest size that covers the requested dimensions.
public final class FlickrPhoto extends MediaItem {

    /**
     * A null thumbnailUrl falls back to baseUrl, so only a null id, baseUrl or mediaSourceId makes
     * this throw.
     */
    public FlickrPhoto(MediaItem mediaItem) {
        this(
                mediaItem.id,
                mediaItem.title,
                mediaItem.baseUrl,
                mediaItem.thumbnailUrl != null ? mediaItem.thumbnailUrl : mediaItem.baseUrl,
                mediaItem.mediaSourceId,
                mediaItem.synced
        );
    }

    @Override
    public String buildUrl(int width, int height) {
        int maxSize = Math.max(width, height);
        FlickrSizes.Companion companion = FlickrSizes.COMPANION;
        int count = FlickrSizes.sizes.length;
        int index = 0;
        boolean found = false;
        FlickrSizeOption size;
        // Takes the first size whose maxSize covers the larger side, or the last entry if none
        // does. Example: 600 by 400 gives 600, and the first entry that covers it is 640, so the
        // suffix is _z.
        do {
            size = FlickrSizes.sizes[index];
            if (maxSize <= size.maxSize) {
                found = true;
            }
        } while (++index < count && !found);

        // Every "_o." in the URL is replaced, matching case, and a URL without it comes back
        // unchanged.
        return StringsKt.replace(this.baseUrl, "_o.", size.suffix + ".", false);
    }

    public FlickrPhoto(String id, String title, String url, String thumbnailUrl, String mediaSourceId, Boolean synced) {
        super(notNull(id, "id"),
                title,
                notNull(url, "url"),
                notNull(thumbnailUrl, "thumbnailUrl"),
                url,
                "PHOTO",
                notNull(mediaSourceId, "mediaSourceId"),
                "Flickr",
                synced);
    }

    private static String notNull(Object obj, String id) {
        if (obj != null)
            return (String) obj;
        Intrinsics.checkNotNullParameter(id, "id");
        throw null;
    }
}
