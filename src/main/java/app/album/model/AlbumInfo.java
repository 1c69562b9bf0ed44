/*
 * A mutable record of an album's title, URLs, shared flag and item count, keyed by a final
 * albumId.
 */
package app.album.model;

import androidx.annotation.NonNull;

public class AlbumInfo {
    public final String albumId;
    public String albumTitle;
    public String baseUrl;
    public String thumbnailUrl;
    public boolean shared;
    public int count;

    public AlbumInfo(@NonNull String albumId,
                     @NonNull String albumTitle,
                     @NonNull String baseUrl,
                     @NonNull String thumbnailUrl,
                     boolean shared,
                     int count) {
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.baseUrl = baseUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.shared = shared;
        this.count = count;
    }
}
