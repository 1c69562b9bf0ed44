/*
 * Keeps an index into a list that wraps around at both ends, so next and previous cycle through
 * the items without stopping. current reads the item at the index without moving it.
 */
package app.controllers.settings;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CircularCursor<T> {
    public final ArrayList<T> items;

    /**
     * Starts at 0; moveToFirst can set it to -1.
     */
    public int index;

    public CircularCursor(ArrayList<T> items) {
        this.items = items;
    }

    public final T current() {

        int size = items.size();
        // An index out of range gives null. That covers -1 after a failed moveToFirst and any
        // index on an empty list.
        boolean defaultValue = index >= 0 && index < size;

        if (defaultValue && size != 0) {
            T item = items.get(index);
            return item;
        }
        return null;
    }

    public final T next() {
        int nextIndex = index + 1;
        // Wraps past the end: with 3 items, index 2 moves to 0. An empty list also lands on 0, and
        // getOrNull then returns null.
        if (nextIndex >= this.size()) {
            nextIndex = 0;
        }

        index = nextIndex;
        return CollectionsKt.getOrNull(items, index);
    }

    public final T previous() {
        int previousIndex = index - 1;
        if (previousIndex < 0) {
            // Wraps before the start: with 3 items, index 0 moves to 2. An empty list gives -1 and
            // a null result.
            previousIndex = this.items.size() - 1;
        }

        index = previousIndex;
        T item = CollectionsKt.getOrNull(items, index);
        return item;
    }

    // moves to the first item matching the predicate, or to -1 when none matches
    public final void  moveToFirst(Function1<? super T, Boolean> function) {
        List<T> items = this.items;

        Iterator<T> iterator = items.iterator();

        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            // The predicate's Boolean is unboxed here, so a null return throws a
            // NullPointerException.
            if (true == function.invoke(iterator.next())) {
                break;
            } else {
                ++index;
            }
        }

        this.index = index;
    }

    public final int size() {
        return items.size();
    }
}
