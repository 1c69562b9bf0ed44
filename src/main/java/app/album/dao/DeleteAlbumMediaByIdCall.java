/*
 * Runs the __preparedStmtOfDeleteBySource statement of a MediaItemDaoImpl with the album id as its
 * only argument, and returns how many rows changed. The steps go acquire, bind, execute in a
 * transaction, then release. Release happens even when execution throws, so the shared statement
 * can be acquired again.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public class DeleteAlbumMediaByIdCall implements Callable<Integer> {
  public final MediaItemDaoImpl dao;

  public final String albumId;

  public DeleteAlbumMediaByIdCall(final MediaItemDaoImpl dao, final String albumId) {
    this.dao = dao;
    this.albumId = albumId;
  }

  @Override
  public Integer call() throws Exception {
    final SupportSQLiteStatement _stmt = dao.__preparedStmtOfDeleteBySource.acquire();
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
      dao.__preparedStmtOfDeleteBySource.release(_stmt);
    }
  }
}
