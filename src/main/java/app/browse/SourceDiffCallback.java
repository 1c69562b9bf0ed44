/*
 * Tells leanback's adapter diff when two entries in the sources row match. Two MediaSources are
 * the same item when their ids are equal, and unchanged when their display names are equal, so a
 * renamed source is rebound in place.
 */
package app.browse;

import androidx.leanback.widget.DiffCallback;

import app.album.model.MediaSource;

import java.util.Objects;

public final class SourceDiffCallback extends DiffCallback<Object> {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        if (oldItem instanceof MediaSource && newItem instanceof MediaSource) {
            return Objects.equals(((MediaSource) oldItem).displayName, ((MediaSource) newItem).displayName);
        }
        if (oldItem instanceof String && newItem instanceof String) {
            return ((String) oldItem).equals(newItem);
        }
        // Any other pairing, the add action included, never counts as unchanged, so it is rebound
        // on every update.
        return false;
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        if (oldItem instanceof MediaSource && newItem instanceof MediaSource) {
            return Objects.equals(((MediaSource) oldItem).id, ((MediaSource) newItem).id);
        }
        return Objects.equals(oldItem, newItem);
    }
}
