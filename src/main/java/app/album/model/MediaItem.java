/*
 * Describes one photo or video from a media source. The id, title, URLs, file name and type are
 * fixed, while the source's id and type stay mutable. buildUrl derives a sized image address from
 * baseUrl, and toString turns the fields into text.
 */
package app.album.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class MediaItem implements Serializable {
    @NonNull
    public final String id;
    @Nullable
    public final String title;
    @NonNull
    public final String baseUrl;
    @Nullable
    public final String thumbnailUrl;
    @Nullable
    public final String fileName;
    @Nullable
    public final String mediaType;
    @NonNull
    public String mediaSourceId;
    @NonNull
    public String mediaSourceType;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    public Boolean synced;

    public MediaItem(@NonNull String id,
                     @Nullable String title,
                     @NonNull String baseUrl,
                     @Nullable String thumbnailUrl,
                     @Nullable String fileName,
                     @Nullable String mediaType,
                     @NonNull String mediaSourceId,
                     @NonNull String mediaSourceType,
                     Boolean synced) {
        this.id = id;
        this.title = title;
        this.baseUrl = baseUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.fileName = fileName;
        this.mediaType = mediaType;
        this.mediaSourceId = mediaSourceId;
        this.mediaSourceType = mediaSourceType;
        this.synced = synced;
    }

    /**
     * Appends a width and height suffix to baseUrl without checking the values. For baseUrl "abc",
     * width 640 and height 480 the result is "abc=w640-h480", and a width of -5 gives "=w-5".
     */
    public String buildUrl(int width, int height) {
        return baseUrl + "=w" + width + "-h" + height;
    }

    @Override
    public String toString() {
        // fileName is not included in this text.
        return "MediaItem{" + "id=" + id + ", title='" + title + '\'' + ", baseUrl='" + baseUrl + '\'' + ", thumbnailUrl='" + thumbnailUrl + '\'' + ", mediaType='" + mediaType + '\'' + ", mediaSourceId='" + mediaSourceId + '\'' + ", mediaSourceType='" + mediaSourceType + '\'' + ", sync=" + synced + '}';
    }

}
