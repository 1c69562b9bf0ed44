/*
 * Compares Leanback Row objects for a diff: a row is the same entry when getId matches, and its
 * content is unchanged only when its header label also matches. Arguments are cast to Row, and a
 * null one fails the Kotlin parameter check, which throws before the throw null line is reached.
 */
package app.adapters.diff;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.Row;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderDiffCallback2
        extends DiffCallback {
    @Override
    public boolean areContentsTheSame(Object obj, Object obj2) {
        Row oldItem = (Row)obj;
        Row newItem = (Row)obj2;
        if (oldItem == null) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            throw null;
        }
        if (newItem == null) {
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            throw null;
        }
        // Needs both the same row id and the same header label; a changed label returns false
        // even when the id matches.
        if (oldItem.getId() == newItem.getId()) {
            HeaderItem headerItem = oldItem.getHeaderItem();
            // When the ids match, a row whose header item is null makes this check throw instead
            // of returning false.
            Intrinsics.checkExpressionValueIsNotNull(headerItem, "oldItem.headerItem");
            String label = headerItem.getName();
            HeaderItem headerItem2 = newItem.getHeaderItem();
            Intrinsics.checkExpressionValueIsNotNull(headerItem2, "newItem.headerItem");
            // areEqual treats two null names as equal. Example: ids 4 and 4 with names "Photos"
            // and "Albums" make the items the same but the contents different, so the row is
            // reported as changed.
            if (Intrinsics.areEqual(label, headerItem2.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean areItemsTheSame(Object obj, Object obj2) {
        Row oldItem = (Row)obj;
        Row newItem = (Row)obj2;
        if (oldItem == null) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            throw null;
        }
        if (newItem == null) {
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            throw null;
        }
        // Compares only the row ids, so the label never affects it.
        return oldItem.getId() == newItem.getId();
    }
}
