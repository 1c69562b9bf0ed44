package app.album.dao;

import java.util.concurrent.Callable;

/**
 * Runs AlbumDaoImpl's reset-sync statement for one source inside a transaction.
 */
public class MarkPreviewItemsUnsynced implements Callable {
    public final AlbumDaoImpl database;
    public final String sourceId;

    public MarkPreviewItemsUnsynced(AlbumDaoImpl database, String sourceId) {
        this.database = database;
        this.sourceId = sourceId;
    }

    @Override
    public Object call() {
        g.v.a.f_2 statement = database.resetSyncStatement.acquire();

        String str = sourceId;
        // A null source id binds SQL NULL rather than throwing.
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
            // Handed back after endTransaction on every path, including failure.
            database.resetSyncStatement.release(statement);
        }
    }
}
