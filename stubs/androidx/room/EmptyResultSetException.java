/*
 * Stand-in for Room's EmptyResultSetException, which ships only in androidx.room:room-rxjava2, an
 * artifact the registry here does not serve: thrown by a Single query that finds no row.
 */
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
