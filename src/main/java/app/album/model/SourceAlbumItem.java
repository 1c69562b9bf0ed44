/*
 * An AlbumItem that also records which media source its item belongs to. The constructor takes
 * mediaSourceId first, before the three arguments it passes to the parent.
 */
package app.album.model;

import androidx.annotation.NonNull;

public final class SourceAlbumItem extends AlbumItem {
    @NonNull
    public final String mediaSourceId;

    public SourceAlbumItem(@NonNull String mediaSourceId,
                           @NonNull String mediaItemId,
                           @NonNull String albumId,
                           boolean selected) {
        super(mediaItemId, albumId, selected);
        this.mediaSourceId = mediaSourceId;
    }
}
