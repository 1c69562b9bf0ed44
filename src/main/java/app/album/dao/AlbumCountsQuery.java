/*
 * Runs a prepared statement against the given DAO's Room database and turns the first result row
 * into a SummaryCounts, built from the albums_count and photos_count columns. It returns null when
 * there is no row. The cursor is closed and the statement released when call returns or throws, so
 * each instance serves one run.
 */
package app.album.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.album.model.SummaryCounts;

public class AlbumCountsQuery implements java.util.concurrent.Callable<SummaryCounts> {
  public final RoomSQLiteQuery statement;
  public final ScreensaverAlbumDao database;

  /**
   * Creates an instance of the query.
   * @param database The DAO whose database is queried.
   * @param statement The statement to be queried.
   */
  public AlbumCountsQuery(ScreensaverAlbumDao database, RoomSQLiteQuery statement) {
    this.database = database;
    this.statement = statement;
  }

  @Override
  public SummaryCounts call() {
    final Cursor cursor = DBUtil.query(database.database, statement, /*maybeCopy=*/false, /*signal=*/null);
    try {
      final int indexAlbumCountsAlbumsCount = CursorUtil.getColumnIndexOrThrow(cursor, "albums_count");
      final int indexAlbumCountsMediaItemCount = CursorUtil.getColumnIndexOrThrow(cursor, "photos_count");
      final SummaryCounts result;
      // Only the first row is read. An empty result gives null rather than a SummaryCounts of
      // zeros.
      if(cursor.moveToFirst()) {
        final Integer _tmpAlbumsCount;
        // A NULL column stays null, where getInt alone would report it as 0.
        if (cursor.isNull(indexAlbumCountsAlbumsCount)) {
          _tmpAlbumsCount = null;
        } else {
          _tmpAlbumsCount = cursor.getInt(indexAlbumCountsAlbumsCount);
        }
        final Integer _tmpPhotosCount;
        if (cursor.isNull(indexAlbumCountsMediaItemCount)) {
          _tmpPhotosCount = null;
        } else {
          _tmpPhotosCount = cursor.getInt(indexAlbumCountsMediaItemCount);
        }
        result = new SummaryCounts(_tmpAlbumsCount,_tmpPhotosCount);
      } else {
        result = null;
      }
      return result;
    } finally {
      cursor.close();
      statement.release();
    }
  }
}
