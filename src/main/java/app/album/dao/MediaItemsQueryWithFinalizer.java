/*
 * Turns the rows of a prepared statement, run on the DAO's Room database, into an ArrayList of
 * MediaItem, reading nine columns by name for each row. call only closes its cursor, so the same
 * bound statement can be run again and again. The statement is given back to Room's pool only when
 * the object is finalized.
 */
package app.album.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.album.model.MediaItem;

public class MediaItemsQueryWithFinalizer implements java.util.concurrent.Callable<java.util.ArrayList<MediaItem>> {
  /**
   * Bound once and kept for the life of this object. Every call reruns it with the same arguments.
   */
  public final RoomSQLiteQuery statement;
  public final ScreensaverAlbumDao database;

  /**
   * Creates an instance of the query.
   * @param database The DAO whose database is queried.
   * @param statement The statement to be queried.
   */
  public MediaItemsQueryWithFinalizer(ScreensaverAlbumDao database, RoomSQLiteQuery statement) {
    this.database = database;
    this.statement = statement;
  }

  @Override
  public java.util.ArrayList<MediaItem> call() {
    // Each call opens a fresh cursor, so the result reflects the table at that moment.
    final Cursor cursor = DBUtil.query(database.database, statement, /*maybeCopy=*/false, /*signal=*/null);
    try {
      // Lookups throw if a column is absent from the result, even when there are no rows.
      final int indexMediaItemId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int indexMediaItemTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
      final int indexMediaItemBaseUrl = CursorUtil.getColumnIndexOrThrow(cursor, "base_url");
      final int indexMediaItemThumbnailUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url");
      final int indexMediaItemDownloadUrl = CursorUtil.getColumnIndexOrThrow(cursor, "download_url");
      final int indexMediaItemMediaType = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
      final int indexMediaItemMediaSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "media_source_id");
      final int indexMediaItemMediaSourceType = CursorUtil.getColumnIndexOrThrow(cursor, "media_source_type");
      final int indexMediaItemSynced = CursorUtil.getColumnIndexOrThrow(cursor, "sync");
      // Presized to the row count. With no rows the list is empty.
      final java.util.ArrayList<MediaItem> result = new java.util.ArrayList<MediaItem>(cursor.getCount());
      while(cursor.moveToNext()) {
        final MediaItem itemResult;
        final String _tmpId;
        _tmpId = cursor.getString(indexMediaItemId);
        final String _tmpTitle;
        _tmpTitle = cursor.getString(indexMediaItemTitle);
        final String _tmpBaseUrl;
        _tmpBaseUrl = cursor.getString(indexMediaItemBaseUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = cursor.getString(indexMediaItemThumbnailUrl);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = cursor.getString(indexMediaItemDownloadUrl);
        final String _tmpMediaType;
        _tmpMediaType = cursor.getString(indexMediaItemMediaType);
        final String _tmpMediaSourceId;
        _tmpMediaSourceId = cursor.getString(indexMediaItemMediaSourceId);
        final String _tmpMediaSourceType;
        _tmpMediaSourceType = cursor.getString(indexMediaItemMediaSourceType);
        final Boolean _tmpSynced;
        final Integer _tmp;
        // NULL sync maps to null. Otherwise 0 gives false and any nonzero value, such as 1, gives
        // true.
        if (cursor.isNull(indexMediaItemSynced)) {
          _tmp = null;
        } else {
          _tmp = cursor.getInt(indexMediaItemSynced);
        }
        if (_tmp == null) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _tmp != 0;
        }
        // Rows are appended in cursor order, so the list keeps any ORDER BY of the statement.
        itemResult = new MediaItem(_tmpId,_tmpTitle,_tmpBaseUrl,_tmpThumbnailUrl,_tmpDownloadUrl,_tmpMediaType,_tmpMediaSourceId,_tmpMediaSourceType,_tmpSynced);
        result.add(itemResult);
      }
      return result;
    } finally {
      // Only the cursor is closed per run. Releasing the statement here would break the next call.
      cursor.close();
    }
  }

  // The statement can be run again, so it is released only when this callable is collected.
  @Override
  public void finalize() {
    statement.release();
  }
}
