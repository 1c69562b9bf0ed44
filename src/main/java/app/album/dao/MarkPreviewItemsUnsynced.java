/*
 * Runs AlbumDaoImpl's shared reset-sync statement for one source inside a transaction and returns
 * the number of updated rows as an Integer.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.concurrent.Callable;

public class MarkPreviewItemsUnsynced implements Callable {
    public final AlbumDaoImpl database;
    public final String sourceId;

    public MarkPreviewItemsUnsynced(AlbumDaoImpl database, String sourceId) {
        this.database = database;
        this.sourceId = sourceId;
    }

    @Override
    public Object call() {
        // The acquired statement is shared with other users of the DAO, so it is released in
        // finally once this update is done.
        SupportSQLiteStatement statement = database.__preparedStmtOfResetSyncStatement.acquire();

        String str = sourceId;
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }

        database.__db.beginTransaction();
        try {
            // executeUpdateDelete reports how many rows the update changed, which becomes the
            // callable's result.
            Integer valueOf = statement.executeUpdateDelete();
            database.__db.setTransactionSuccessful();
            return valueOf;
        } finally {
            database.__db.endTransaction();
            database.__preparedStmtOfResetSyncStatement.release(statement);
        }
    }
}
