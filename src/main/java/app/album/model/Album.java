/*
 * Holds one album's id, title, image URLs and the id of its media source. The identifying fields
 * are final, while mediaSourceId, itemCount and synced stay writable after construction.
 */
package app.album.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class Album implements Serializable, MediaEntity {
    @NonNull
    public final String id;
    @Nullable
    public final String title;
    @NonNull
    public final String baseUrl;
    @Nullable
    public final String thumbnailUrl;
    @NonNull
    public String mediaSourceId;
    public int itemCount;
    /**
     * A boxed Boolean, so null is a third state besides true and false.
     */
    public Boolean synced;

    public Album(@NonNull String id,
                 @Nullable String title,
                 @NonNull String baseUrl,
                 @Nullable String thumbnailUrl,
                 @NonNull String mediaSourceId,
                 int itemCount,
                 Boolean synced) {
        this.id = id;
        this.title = title;
        this.baseUrl = baseUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.mediaSourceId = mediaSourceId;
        this.itemCount = itemCount;
        this.synced = synced;
    }
}
