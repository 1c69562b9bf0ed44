/*
 * Sets sync to 0 on every preview_media_item row whose album belongs to the given source, inside a
 * transaction, and returns the number of rows updated.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.concurrent.Callable;

public class MarkPreviewItemsUnsyncedAlt implements Callable {
    public final PreviewMediaDaoImpl dao;
    public final String sourceId;

    public MarkPreviewItemsUnsyncedAlt(PreviewMediaDaoImpl dao, String sourceId) {
        this.dao = dao;
        this.sourceId = sourceId;
    }

    @Override
    public Object call() {
        SupportSQLiteStatement statement = dao.markUnsyncedStatement.acquire();

        String str = sourceId;
        // With a null sourceId the WHERE clause matches nothing, so no row changes and 0 is
        // returned.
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
            // Both cleanup steps run even if the update throws, leaving the transaction closed and
            // the statement free for reuse.
            dao.database.endTransaction();
            dao.markUnsyncedStatement.release(statement);
        }
    }
}
