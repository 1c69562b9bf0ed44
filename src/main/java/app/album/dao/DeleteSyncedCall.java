package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Runs the DAO's shared statement for one source id and returns how many rows it affected.
 */
public class DeleteSyncedCall implements java.util.concurrent.Callable<Integer> {
  public final String sourceId;

  public final AlbumMediaDao dao;

  /**
   * Creates an instance of the query.
   * @param dao The DAO that owns the statement.
   * @param sourceId The value bound to the statement's argument.
   */
  public DeleteSyncedCall(AlbumMediaDao dao, String sourceId) {
    this.dao = dao;
    this.sourceId = sourceId;
  }

  @Override
  public Integer call() {
    final SupportSQLiteStatement stmt = dao.deleteSyncedByAlbumStatement.acquire();
    int _argIndex = 1;
    if (sourceId == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, sourceId);
    }
    // If executeUpdateDelete throws, the transaction is ended without success, so the change is
    // not committed.
    dao.database.beginTransaction();
    try {
      final Integer _result = stmt.executeUpdateDelete();
      dao.database.setTransactionSuccessful();
      return _result;
    } finally {
      dao.database.endTransaction();
      // The statement returns to the DAO after endTransaction on every path.
      dao.deleteSyncedByAlbumStatement.release(stmt);
    }
  }
}
