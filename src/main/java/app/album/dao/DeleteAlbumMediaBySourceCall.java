/*
 * Deletes every album_media_item row of the albums belonging to one media source, using
 * AlbumMediaDao's deleteByMediaSourceStatement, and returns the number of deleted rows.
 * AlbumMediaDao.deleteByMediaSource runs it through CoroutinesRoom. If execution throws,
 * endTransaction rolls back and the statement is still released for reuse.
 */
package app.album.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public class DeleteAlbumMediaBySourceCall implements Callable<Integer> {
  public final AlbumMediaDao dao;

  public final String mediaSourceId;

  public DeleteAlbumMediaBySourceCall(final AlbumMediaDao dao, final String mediaSourceId) {
    this.dao = dao;
    this.mediaSourceId = mediaSourceId;
  }

  @Override
  public Integer call() throws Exception {
    final SupportSQLiteStatement _stmt = dao.deleteByMediaSourceStatement.acquire();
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
      dao.deleteByMediaSourceStatement.release(_stmt);
    }
  }
}
