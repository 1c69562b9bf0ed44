/*
 * Pairs an id with its last sync date, which is kept as a plain string whose format is not checked
 * here.
 */
package app.album.model;

import androidx.annotation.NonNull;

public final class SyncState {
    @NonNull
    public final String id;
    @NonNull
    public final String lastSyncDate;

    public SyncState(@NonNull String id, @NonNull String lastSyncDate) {
        this.id = id;
        this.lastSyncDate = lastSyncDate;
    }
}
