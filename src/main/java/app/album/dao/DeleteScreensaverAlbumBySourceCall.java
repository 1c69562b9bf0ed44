/*
 * Removes the screensaver_album rows of every album belonging to the given media source and
 * returns how many were removed. ScreensaverAlbumDao.deleteBySource calls it directly on the
 * caller's thread. The delete runs in a transaction, and the statement is released in finally so
 * later calls can acquire it again.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public class DeleteScreensaverAlbumBySourceCall implements Callable<Integer> {
  public final ScreensaverAlbumDao dao;

  public final String mediaSourceId;

  public DeleteScreensaverAlbumBySourceCall(final ScreensaverAlbumDao dao,
      final String mediaSourceId) {
    this.dao = dao;
    this.mediaSourceId = mediaSourceId;
  }

  @Override
  public Integer call() throws Exception {
    final SupportSQLiteStatement _stmt = dao.deleteBySourceStatement.acquire();
    int _argIndex = 1;
    if (mediaSourceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mediaSourceId);
    }
    dao.database.beginTransaction();
    try {
      final Integer _result = _stmt.executeUpdateDelete();
      dao.database.setTransactionSuccessful();
      return _result;
    } finally {
      dao.database.endTransaction();
      dao.deleteBySourceStatement.release(_stmt);
    }
  }
}
