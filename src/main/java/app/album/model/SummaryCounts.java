/*
 * Holds optional album and photo totals and formats them into one localized summary line using
 * string resources.
 */
package app.album.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvotra.cloudgallery.R;

public final class SummaryCounts {
    @Nullable
    public Integer albumCount;
    @Nullable
    public Integer photoCount;

    public SummaryCounts(@Nullable Integer albumCount, @Nullable Integer photoCount) {
        this.albumCount = albumCount;
        this.photoCount = photoCount;
    }

    @NonNull
    public final String buildSummary(@NonNull Context context) {
        // The leading empty string makes the expression a String from the start, so each ' ' char
        // is appended as text rather than added to the int. Null counts print as 0, so albumCount
        // 3 and photoCount null give "3 <albums text>, 0 <photos text>".
        return "" + (albumCount != null ? albumCount.intValue() : 0) + ' ' + context.getString(R.string.screensaver_summary_albums) + ", " + (photoCount != null ? photoCount.intValue() : 0) + ' ' + context.getString(R.string.screensaver_summary_photos);
    }
}
