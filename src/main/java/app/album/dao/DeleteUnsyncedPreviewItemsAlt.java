/*
 * Removes preview_media_item rows that have sync = 0 and belong to an album of the given source,
 * within a transaction, and returns how many rows went.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.concurrent.Callable;

public class DeleteUnsyncedPreviewItemsAlt implements Callable {
    public final PreviewMediaDaoImpl dao;
    public final String sourceId;

    public DeleteUnsyncedPreviewItemsAlt(PreviewMediaDaoImpl dao, String sourceId) {
        this.dao = dao;
        this.sourceId = sourceId;
    }

    @Override
    public Object call() {
        SupportSQLiteStatement statement = dao.deleteUnsyncedStatement.acquire();

        String str = sourceId;
        // Null binds SQL NULL, which matches no media_source_id, so nothing is deleted.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }

        dao.database.beginTransaction();
        try {
            Integer valueOf = statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
            return valueOf;
        } finally {
            // Ending the transaction first and then releasing the statement lets the statement be
            // reused by later calls even after a failure.
            dao.database.endTransaction();
            dao.deleteUnsyncedStatement.release(statement);
        }
    }
}
