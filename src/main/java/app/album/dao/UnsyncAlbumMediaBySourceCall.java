/*
 * Sets sync to 0 on every album_media_item row of the albums that belong to one media source,
 * using AlbumMediaDao's unsyncByMediaSourceStatement, and returns the number of rows updated. The
 * rows are kept and only flagged. The update runs in a transaction, and the statement is released
 * in finally for reuse.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public class UnsyncAlbumMediaBySourceCall implements Callable<Integer> {
  public final AlbumMediaDao dao;

  public final String mediaSourceId;

  public UnsyncAlbumMediaBySourceCall(final AlbumMediaDao dao, final String mediaSourceId) {
    this.dao = dao;
    this.mediaSourceId = mediaSourceId;
  }

  @Override
  public Integer call() throws Exception {
    final SupportSQLiteStatement _stmt = dao.unsyncByMediaSourceStatement.acquire();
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
      dao.unsyncByMediaSourceStatement.release(_stmt);
    }
  }
}
