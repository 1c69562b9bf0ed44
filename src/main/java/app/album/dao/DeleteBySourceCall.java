package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Runs the DAO's shared statement for one source id and returns the number of rows it changed.
 */
public class DeleteBySourceCall implements java.util.concurrent.Callable<Integer> {
  public final String sourceId;

  public final AlbumMediaDao dao;

  /**
   * Creates an instance of the query.
   * @param dao The DAO that owns the statement.
   * @param sourceId The value bound to the statement's argument.
   */
  public DeleteBySourceCall(AlbumMediaDao dao, String sourceId) {
    this.dao = dao;
    this.sourceId = sourceId;
  }

  @Override
  public Integer call() {
    final SupportSQLiteStatement stmt = dao.deleteSyncedByMediaSourceStatement.acquire();
    int _argIndex = 1;
    if (sourceId == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, sourceId);
    }
    // If executeUpdateDelete throws, the transaction ends without being marked successful, so
    // nothing is committed.
    dao.database.beginTransaction();
    try {
      final Integer _result = stmt.executeUpdateDelete();
      dao.database.setTransactionSuccessful();
      return _result;
    } finally {
      dao.database.endTransaction();
      // The statement goes back to the DAO after endTransaction on every path, including failure.
      dao.deleteSyncedByMediaSourceStatement.release(stmt);
    }
  }
}
