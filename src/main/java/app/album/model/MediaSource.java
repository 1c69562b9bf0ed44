/*
 * Identifies one connected media source by id, type and display name, together with a token taken
 * from the constructor's credentials argument. MediaMapper switches on the sourceType string to
 * choose a source-specific subclass.
 */
package app.album.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaSource implements Serializable, MediaEntity {
    @SerializedName("id")
    @NonNull
    public final String id;
    @SerializedName("sourceType")
    @NonNull
    public final String sourceType;
    @SerializedName("displayName")
    @NonNull
    public String displayName;
    public final String token;

    public MediaSource(@NonNull String id, @NonNull String sourceType, @NonNull String displayName, @Nullable String credentials) {
        this.id = id;
        this.sourceType = sourceType;
        this.displayName = displayName;
        this.token = credentials;
    }

    @Override
    public String toString() {
        // Only id, sourceType and displayName appear in this text; the token is left out.
        return "MediaSource{" +
                "id=" + id +
                ", sourceType=" + sourceType +
                ", displayName=" + displayName +
                '}';
    }
}
