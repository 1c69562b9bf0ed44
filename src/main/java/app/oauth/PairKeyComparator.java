/*
 * Compares Pair elements by their string keys through CompareUtils.compareStrings, so buildQuery
 * can sort OAuth parameters; any other element type fails the cast.
 */
package app.oauth;

import common.util.CompareUtils;

import java.util.Comparator;

import kotlin.Pair;

// Orders pairs by their first (key) element.
public final class PairKeyComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return CompareUtils.compareStrings((String) ((Pair) a).getFirst(), (String) ((Pair) b).getFirst());
    }
}
