/*
 * Copies a MediaSource into a new MediaSource with the same id, source type, display name and
 * token. The first three must be non-null or notNull throws a NullPointerException, while token
 * may be null.
 */
package app.media.flickr;

import app.album.model.MediaSource;

import kotlin.jvm.internal.Intrinsics;

public final class FlickrItem extends MediaSource {
    public FlickrItem(MediaSource source) {
        super(
                notNull(source.id, "id"),
                notNull(source.sourceType, "sourceType"),
                notNull(source.displayName, "displayName"),
                source.token
        );
    }

    static private String notNull(Object obj, String id) {
        if (obj != null)
            return (String) obj;
        Intrinsics.checkNotNullParameter(id, "id");
        throw null;
    }
}
