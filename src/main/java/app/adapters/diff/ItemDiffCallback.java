/*
 * Decides for a Leanback diff whether two MediaItem values are one item, by their id field, and
 * whether their content matches, by MediaItem.equals. An argument of another type fails the cast,
 * and a null one fails the Kotlin parameter check.
 */
package app.adapters.diff;

import app.album.model.MediaItem;

import androidx.leanback.widget.DiffCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * DiffCallback
 */
public final class ItemDiffCallback
        extends DiffCallback<Object> {
    @Override
    public boolean areContentsTheSame(Object obj, Object obj2) {
        MediaItem oldItem = (MediaItem)obj;
        MediaItem newItem = (MediaItem)obj2;
        if (oldItem == null) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            throw null;
        }
        if (newItem == null) {
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            throw null;
        }
        // Compares whole items with equals, so its result follows however MediaItem defines
        // equals.
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(Object obj, Object obj2) {
        MediaItem oldItem = (MediaItem)obj;
        MediaItem newItem = (MediaItem)obj2;
        if (oldItem == null) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            throw null;
        }
        if (newItem == null) {
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            throw null;
        }
        // areEqual is null-safe, so two items whose ids are both null count as the same item;
        // otherwise the ids' own equals decides.
        return Intrinsics.areEqual(oldItem.id, newItem.id);
    }
}
