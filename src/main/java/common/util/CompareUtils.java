package common.util;

/**
 * Null-safe ordering of strings, nulls first, as the OAuth parameter sort needs.
 */
public final class CompareUtils {
    private CompareUtils() {
    }

    public static int compareStrings(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }
}
