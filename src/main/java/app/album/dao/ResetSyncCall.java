package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Runs the DAO's shared statement for one source id and returns the number of rows it updated.
 */
public class ResetSyncCall implements java.util.concurrent.Callable<Integer> {
  public final String sourceId;

  public final AlbumMediaDao dao;

  /**
   * Creates an instance of the query.
   * @param dao The DAO that owns the statement.
   * @param sourceId The value bound to the statement's argument.
   */
  public ResetSyncCall(AlbumMediaDao dao, String sourceId) {
    this.dao = dao;
    this.sourceId = sourceId;
  }

  @Override
  public Integer call() {
    final SupportSQLiteStatement stmt = dao.unsyncByAlbumStatement.acquire();
    int _argIndex = 1;
    if (sourceId == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, sourceId);
    }
    // A throw before setTransactionSuccessful ends the transaction uncommitted, so no change is
    // kept.
    dao.database.beginTransaction();
    try {
      final Integer _result = stmt.executeUpdateDelete();
      dao.database.setTransactionSuccessful();
      return _result;
    } finally {
      dao.database.endTransaction();
      // The statement is released after the transaction ends, on success and on failure.
      dao.unsyncByAlbumStatement.release(stmt);
    }
  }
}
