/*
 * Executes AlbumDaoImpl's shared delete-unsynced statement for one source inside a transaction and
 * returns the deleted row count as an Integer.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.concurrent.Callable;

public class DeleteUnsyncedPreviewItems implements Callable {
    public final AlbumDaoImpl database;
    public final String sourceId;

    public DeleteUnsyncedPreviewItems(AlbumDaoImpl database, String sourceId) {
        this.database = database;
        this.sourceId = sourceId;
    }

    @Override
    public Object call() {
        // Acquiring the shared statement ties it to this call until the finally block releases it,
        // so every path must reach that release.
        SupportSQLiteStatement statement = database.__preparedStmtOfDeleteUnsyncedStatement.acquire();

        String str = sourceId;
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }

        database.__db.beginTransaction();
        try {
            Integer valueOf = statement.executeUpdateDelete();
            // Without this call endTransaction would roll the delete back even though it ran
            // without error.
            database.__db.setTransactionSuccessful();
            return valueOf;
        } finally {
            database.__db.endTransaction();
            database.__preparedStmtOfDeleteUnsyncedStatement.release(statement);
        }
    }
}
