/*
 * Runs PreviewMediaDaoImpl's deleteBySourceStatement in a transaction, removing preview_media_item
 * rows whose album belongs to sourceId, and returns how many were removed;
 * PreviewMediaDaoImpl.deleteBySource hands it to CoroutinesRoom.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.concurrent.Callable;

public class DeletePreviewItemsBySourceAlt implements Callable {
    public final PreviewMediaDaoImpl dao;
    public final String sourceId;

    public DeletePreviewItemsBySourceAlt(PreviewMediaDaoImpl dao, String sourceId) {
        this.dao = dao;
        this.sourceId = sourceId;
    }

    @Override
    public Object call() {
        SupportSQLiteStatement statement = dao.deleteBySourceStatement.acquire();
        String str = sourceId;
        // A null sourceId binds SQL NULL, and since media_source_id=NULL is never true, no rows
        // are deleted and the count is 0.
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
            // The transaction is ended before the statement is released, and both happen whether
            // or not the delete succeeded.
            dao.database.endTransaction();
            dao.deleteBySourceStatement.release(statement);
        }
    }
}
