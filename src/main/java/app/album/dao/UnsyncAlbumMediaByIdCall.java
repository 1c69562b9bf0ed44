/*
 * Runs the __preparedStmtOfResetSync statement of a MediaItemDaoImpl with the album id as its
 * single argument and returns the number of rows changed. A null id is bound as SQL NULL. The
 * transaction rolls back if execution throws, and the statement is released either way.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public class UnsyncAlbumMediaByIdCall implements Callable<Integer> {
  public final MediaItemDaoImpl dao;

  public final String albumId;

  public UnsyncAlbumMediaByIdCall(final MediaItemDaoImpl dao, final String albumId) {
    this.dao = dao;
    this.albumId = albumId;
  }

  @Override
  public Integer call() throws Exception {
    final SupportSQLiteStatement _stmt = dao.__preparedStmtOfResetSync.acquire();
    int _argIndex = 1;
    if (albumId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, albumId);
    }
    dao.__db.beginTransaction();
    try {
      final Integer _result = _stmt.executeUpdateDelete();
      dao.__db.setTransactionSuccessful();
      return _result;
    } finally {
      dao.__db.endTransaction();
      dao.__preparedStmtOfResetSync.release(_stmt);
    }
  }
}
