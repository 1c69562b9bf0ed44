/*
 * Runs one single-argument write statement from a MediaSourceDaoImpl inside a transaction. The
 * statement comes from the DAO's shared __preparedStmtOfDeleteById slot and has sourceId bound to
 * it. The callable returns the number of rows it changed.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public class DeleteBySourceCallable implements Callable<Integer> {

    public final MediaSourceDaoImpl dao;
    public final String sourceId;

    public DeleteBySourceCallable(MediaSourceDaoImpl dao, String sourceId) {
        this.dao = dao;
        this.sourceId = sourceId;
    }

    @Override
    public Integer call() throws Exception {
        // The shared statement is acquired before binding and released in the finally below, so it
        // goes back to the DAO even when execution throws. A null sourceId is bound as SQL NULL.
        final SupportSQLiteStatement stmt = dao.__preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        if (sourceId == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, sourceId);
        }
        dao.__db.beginTransaction();
        try {
            final Integer _result = stmt.executeUpdateDelete();
            // If executeUpdateDelete throws, this line is skipped and endTransaction rolls the
            // change back.
            dao.__db.setTransactionSuccessful();
            return _result;
        } finally {
            dao.__db.endTransaction();
            dao.__preparedStmtOfDeleteById.release(stmt);
        }
    }
}
