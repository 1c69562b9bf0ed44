/*
 * Links one media item to one album by their ids, with a selection flag.
 */
package app.album.model;

import androidx.annotation.NonNull;

public class AlbumItem {
    @NonNull
    public final String mediaItemId;
    @NonNull
    public final String albumId;
    public boolean selected;
    /**
     * The constructor does not set this, so it stays null until a caller assigns the loaded item.
     */
    public MediaItem mediaItem;

    public AlbumItem(@NonNull String mediaItemId,
                     @NonNull String albumId,
                     boolean selected) {
        this.mediaItemId = mediaItemId;
        this.albumId = albumId;
        this.selected = selected;
    }
}
