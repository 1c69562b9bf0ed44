/*
 * Deletes rows through AlbumDaoImpl's shared delete-by-source statement, with sourceId bound to
 * its single parameter, inside one transaction, and returns the affected row count as an Integer.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.concurrent.Callable;

public class DeletePreviewItemsBySource implements Callable {
    public final AlbumDaoImpl dao;
    public final String sourceId;

    public DeletePreviewItemsBySource(AlbumDaoImpl dao, String sourceId) {
        this.dao = dao;
        this.sourceId = sourceId;
    }

    @Override
    public Object call() {
        // The shared statement must be given back to the DAO, which the finally block does even
        // when execution throws.
        SupportSQLiteStatement statement = dao.__preparedStmtOfDeleteByMediaSourceStatement.acquire();
        String str = sourceId;
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        dao.__db.beginTransaction();
        try {
            Integer valueOf = statement.executeUpdateDelete();
            // Marking success before endTransaction commits the delete; if executeUpdateDelete
            // throws, this is skipped and the transaction rolls back.
            dao.__db.setTransactionSuccessful();
            return valueOf;
        } finally {
            dao.__db.endTransaction();
            dao.__preparedStmtOfDeleteByMediaSourceStatement.release(statement);
        }
    }
}
