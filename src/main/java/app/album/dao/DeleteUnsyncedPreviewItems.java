package app.album.dao;

import java.util.concurrent.Callable;

/**
 * Runs AlbumDaoImpl's delete-unsynced statement for one source inside a transaction.
 */
public class DeleteUnsyncedPreviewItems implements Callable {
    public final AlbumDaoImpl database;
    public final String sourceId;

    public DeleteUnsyncedPreviewItems(AlbumDaoImpl database, String sourceId) {
        this.database = database;
        this.sourceId = sourceId;
    }

    @Override
    public Object call() {
        g.v.a.f_2 statement = database.deleteUnsyncedStatement.acquire();

        String str = sourceId;
        // A null source id binds SQL NULL instead of failing the call.
        if (str == null) {
            ((g.v.a.g.e_2) statement).e.bindNull(1);
        } else {
            ((g.v.a.g.e_2) statement).e.bindString(1, str);
        }

        database.database.beginTransaction();
        try {
            Integer valueOf = ((g.v.a.g.f_2) statement).f();
            database.database.setTransactionSuccessful();
            return valueOf;
        } finally {
            database.database.endTransaction();
            // Returned to its holder after endTransaction, whether the statement succeeded or
            // threw.
            database.deleteUnsyncedStatement.release(statement);
        }
    }
}
