/*
 * Runs a given RoomSQLiteQuery once against the owning ScreensaverAlbumDao's database and maps
 * each row to an AlbumInfo. The query must return columns named album_id, album_title, base_url,
 * thumbnail_url, configured and photos_count, or the index lookup throws.
 * ScreensaverAlbumDao.getConfiguredScreensaverAlbums feeds it a SELECT * over screensaver_album,
 * whose columns carry exactly those names. The query is released at the end, so each instance
 * serves one call.
 */
package app.album.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.album.model.AlbumInfo;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ScreensaverAlbumsQueryCall implements Callable<List<AlbumInfo>> {
  public final ScreensaverAlbumDao dao;

  public final RoomSQLiteQuery query;

  public ScreensaverAlbumsQueryCall(final ScreensaverAlbumDao dao, final RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  @Override
  public List<AlbumInfo> call() throws Exception {
    // The cursor is not copied and no cancellation signal is passed; it is closed in finally even
    // when a column lookup throws.
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "album_title");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfShared = CursorUtil.getColumnIndexOrThrow(_cursor, "configured");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_count");
      // Sized to the row count, so an empty table gives an empty list without further work.
      final List<AlbumInfo> _result = new ArrayList<AlbumInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AlbumInfo _item;
        final String _tmpAlbumId;
        _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
        final String _tmpAlbumTitle;
        _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
        final String _tmpBaseUrl;
        _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final boolean _tmpShared;
        // The configured column becomes true for any non-zero value, so a stored 1 reads as
        // shared.
        _tmpShared = _cursor.getInt(_cursorIndexOfShared) != 0;
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item = new AlbumInfo(_tmpAlbumId,_tmpAlbumTitle,_tmpBaseUrl,_tmpThumbnailUrl,_tmpShared,_tmpCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing after the close hands the query back to Room's pool, which is why one instance
      // serves one call.
      query.release();
    }
  }
}
