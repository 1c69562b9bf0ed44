/*
 * Inserts one SyncState through a SyncStatusDaoImpl's insertion adapter inside a transaction and
 * returns Unit. That adapter uses INSERT OR REPLACE, so a row with the same id is overwritten
 * rather than rejected.
 */
package app.album.dao;

import app.album.model.SyncState;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertSyncStatusCallable implements Callable<Unit> {
    public final SyncStatusDaoImpl dao;
    public final SyncState syncState;

    @Override
    public Unit call() throws Exception {
        dao.__db.beginTransaction();
        try {
            dao.__insertionAdapterOfSyncState.insert(syncState);
            dao.__db.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }

    public InsertSyncStatusCallable(SyncStatusDaoImpl dao, SyncState syncState) {
        this.dao = dao;
        this.syncState = syncState;
    }
}
