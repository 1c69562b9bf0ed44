/*
 * Runs a two-argument write statement held by a MediaSourceDaoImpl inside one transaction and
 * returns how many rows it changed. It acquires the DAO's shared __preparedStmtOfupdateName
 * statement and binds sourceId to the first placeholder and sourceType to the second. It then
 * executes, commits, and releases the statement in a finally.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public class UpdateSourceItemsCallable implements Callable<Integer> {
    public final MediaSourceDaoImpl dao;
    public final String sourceId;
    public final String sourceType;

    @Override
    public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = dao.__preparedStmtOfupdateName.acquire();
        // Null values bind SQL NULL. The statement's placeholders must come in id-then-type order
        // for these indices to line up.
        int _argIndex = 1;
        if (sourceId == null) {
        _stmt.bindNull(_argIndex);
    } else {
        _stmt.bindString(_argIndex, sourceId);
    }
        _argIndex = 2;
        if (sourceType == null) {
        _stmt.bindNull(_argIndex);
    } else {
        _stmt.bindString(_argIndex, sourceType);
    }
        // If execution throws before setTransactionSuccessful, endTransaction rolls the update
        // back and the exception propagates to the caller.
        dao.__db.beginTransaction();
        try {
        final Integer _result = _stmt.executeUpdateDelete();
        dao.__db.setTransactionSuccessful();
        return _result;
    } finally {
        dao.__db.endTransaction();
        dao.__preparedStmtOfupdateName.release(_stmt);
    }
    }
    public UpdateSourceItemsCallable(MediaSourceDaoImpl dao, String sourceId, String sourceType) {
        this.dao = dao;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }
}
