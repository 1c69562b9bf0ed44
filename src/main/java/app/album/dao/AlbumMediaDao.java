/*
 * Reads and writes the album_media_item link table, which ties media items to albums and carries a
 * sync flag, all through one Room database. The constructor builds one insert adapter and five
 * shared statements that hold SQL. DeleteAlbumMediaBySourceCall and UnsyncAlbumMediaBySourceCall
 * reach two of those statements through the public fields. The two list queries return LiveData
 * that Room's invalidation tracker reruns whenever a joined table changes. The writes and the
 * count run as suspend calls through CoroutinesRoom.execute.
 */
package app.album.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.album.model.AlbumItem;
import app.album.model.MediaItem;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Methods taking a Continuation are Kotlin suspend functions seen from Java, so their Object
 * return is either the result or the coroutine suspension marker from CoroutinesRoom.execute.
 */
public final class AlbumMediaDao implements AlbumMediaItemDao {
  /**
   * Shared by every query here and by the call objects, which open their transactions on it.
   */
  public final RoomDatabase database;

  /**
   * Writes one link row per AlbumItem in the column order bound below.
   */
  public final EntityInsertionAdapter<AlbumItem> insertionAdapter;

  /**
   * Acquired and released by DeleteAlbumMediaBySourceCall, so the one compiled statement is reused
   * between calls.
   */
  public final SharedSQLiteStatement deleteByMediaSourceStatement;

  /**
   * Acquired and released by UnsyncAlbumMediaBySourceCall.
   */
  public final SharedSQLiteStatement unsyncByMediaSourceStatement;

  public final SharedSQLiteStatement deleteSyncedByMediaSourceStatement;

  public final SharedSQLiteStatement unsyncByAlbumStatement;

  public final SharedSQLiteStatement deleteSyncedByAlbumStatement;

  /**
   * Nothing runs against the database here; each object only supplies its SQL through createQuery.
   */
  public AlbumMediaDao(final RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<AlbumItem>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes on a unique or primary key replace the old
        // row instead of failing.
        return "INSERT OR REPLACE INTO `album_media_item` (`media_item_id`,`album_id`,`sync`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AlbumItem value) {
        // A null id is bound as SQL NULL rather than skipped, so positions 1 to 3 always line up
        // with the three columns.
        if (value.mediaItemId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.mediaItemId);
        }
        if (value.albumId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.albumId);
        }
        // The selected flag fills the sync column, stored as 1 or 0 because SQLite has no boolean
        // type.
        final int _tmp = value.selected ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
    this.deleteByMediaSourceStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery turns a media source id into its album ids, so a source with albums X and Y
        // loses every link row of X and Y, and a source with no albums deletes nothing.
        String _query = "DELETE FROM album_media_item WHERE album_id IN (SELECT a.id FROM album a WHERE a.media_source_id=?)";
        return _query;
      }
    };
    this.unsyncByMediaSourceStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the link rows and only sets sync to 0 on every link of the source's albums.
        String _query = "UPDATE album_media_item SET sync=0 WHERE album_id IN (SELECT a.id FROM album AS a WHERE media_source_id=?)";
        return _query;
      }
    };
    this.deleteSyncedByMediaSourceStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only links already at sync = 0 within the source's albums; links with any other
        // sync value, NULL included, stay.
        String _query = "DELETE FROM album_media_item WHERE sync = 0 AND album_id IN (SELECT a.id FROM album a WHERE a.media_source_id=?)";
        return _query;
      }
    };
    this.unsyncByAlbumStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The same sync reset as the source variant, but for a single album id.
        String _query = "UPDATE album_media_item SET sync=0 WHERE album_id=?";
        return _query;
      }
    };
    this.deleteSyncedByAlbumStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the sync = 0 links of one album and leaves its other links.
        String _query = "DELETE FROM album_media_item WHERE sync = 0 AND album_id=?";
        return _query;
      }
    };
  }

  /**
   * Emits the distinct media items linked to one album, and Room recomputes the list after any
   * write to the three listed tables.
   */
  @Override
  public LiveData<List<MediaItem>> getAlbumMediaItems(final String albumId) {
    // The LEFT JOIN keeps items with no preview_media_item row and gives them a NULL pmi.sync.
    // SQLite sorts NULL lowest, so DESC puts sync 1 first, then 0, then items with no preview row,
    // each group ordered by title. DISTINCT over m.* collapses the duplicates the joins could add.
    final String _sql = "\n        SELECT DISTINCT m.* \n        FROM media_item AS m\n            INNER JOIN album_media_item AS am ON am.media_item_id=m.id\n            LEFT JOIN preview_media_item pmi ON pmi.media_source_id=m.media_source_id AND pmi.album_id=am.album_id AND pmi.media_item_id=m.id\n        WHERE am.album_id=?\n        ORDER BY pmi.sync DESC, m.title\n    ";
    // Created and bound once; the Callable reruns this same bound query on every refresh.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null album id binds NULL, and am.album_id=NULL is never true in SQL, so the list is then
    // empty.
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    // The table names tell the invalidation tracker which writes trigger a rerun; false means the
    // query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"media_item","album_media_item","preview_media_item"}, false, new Callable<List<MediaItem>>() {
      @Override
      public List<MediaItem> call() throws Exception {
        // The cursor is not copied and no cancellation signal is passed; the finally block closes
        // it even when mapping throws.
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are found by name, so a column missing from the result throws here instead of
          // reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfMediaSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_source_id");
          final int _cursorIndexOfMediaSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_source_type");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
          // Sized to the row count so the list does not grow while filling.
          final List<MediaItem> _result = new ArrayList<MediaItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaItem _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpBaseUrl;
            _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final String _tmpDownloadUrl;
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final String _tmpMediaSourceId;
            _tmpMediaSourceId = _cursor.getString(_cursorIndexOfMediaSourceId);
            final String _tmpMediaSourceType;
            _tmpMediaSourceType = _cursor.getString(_cursorIndexOfMediaSourceType);
            final Boolean _tmpSync;
            final Integer _tmp;
            // sync is read as a nullable Integer first, so a NULL column becomes a null Boolean
            // rather than false.
            if (_cursor.isNull(_cursorIndexOfSync)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSync);
            }
            if (_tmp == null) {
              _tmpSync = null;
            } else {
              // Any non-zero value maps to true, so 2 gives true and 0 gives false.
              _tmpSync = _tmp != 0;
            }
            // The argument order must match the MediaItem constructor, and swapping two String
            // columns would still compile.
            _item = new MediaItem(_tmpId,_tmpTitle,_tmpBaseUrl,_tmpThumbnailUrl,_tmpDownloadUrl,_tmpMediaType,_tmpMediaSourceId,_tmpMediaSourceType,_tmpSync);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every LiveData refresh, so it is released only here.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Works like getAlbumMediaItems, but caps the result at count rows after ordering.
   */
  @Override
  public LiveData<List<MediaItem>> getAlbumMediaItemsLimited(final String albumId, final int count) {
    // LIMIT applies after ORDER BY, so count 3 yields the first three items in sync-then-title
    // order. Count 0 yields an empty list, and in SQLite a negative count sets no upper bound.
    final String _sql = "\n        SELECT DISTINCT m.*\n        FROM media_item AS m\n            INNER JOIN album_media_item AS am ON am.media_item_id=m.id\n            LEFT JOIN preview_media_item pmi ON pmi.media_source_id=m.media_source_id AND pmi.album_id=am.album_id AND pmi.media_item_id=m.id\n        WHERE am.album_id=?\n        ORDER BY pmi.sync DESC, m.title\n        LIMIT ?\n        ";
    // Takes two arguments: the album id at position 1 and the count at position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    return database.getInvalidationTracker().createLiveData(new String[]{"media_item","album_media_item","preview_media_item"}, false, new Callable<List<MediaItem>>() {
      @Override
      public List<MediaItem> call() throws Exception {
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfMediaSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_source_id");
          final int _cursorIndexOfMediaSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_source_type");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
          final List<MediaItem> _result = new ArrayList<MediaItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaItem _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpBaseUrl;
            _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final String _tmpDownloadUrl;
            _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final String _tmpMediaSourceId;
            _tmpMediaSourceId = _cursor.getString(_cursorIndexOfMediaSourceId);
            final String _tmpMediaSourceType;
            _tmpMediaSourceType = _cursor.getString(_cursorIndexOfMediaSourceType);
            final Boolean _tmpSync;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSync)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSync);
            }
            if (_tmp == null) {
              _tmpSync = null;
            } else {
              _tmpSync = _tmp != 0;
            }
            _item = new MediaItem(_tmpId,_tmpTitle,_tmpBaseUrl,_tmpThumbnailUrl,_tmpDownloadUrl,_tmpMediaType,_tmpMediaSourceId,_tmpMediaSourceType,_tmpSync);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every LiveData refresh, so it is released only here.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Inserts all items in one transaction, so if one insert throws none of them are kept.
   */
  @Override
  public Object insertAlbumMediaItems(final AlbumItem[] items,
      Continuation<? super Unit> continuation) {
    // true makes CoroutinesRoom run the block on Room's transaction executor.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is what commits; without it, endTransaction rolls back the
        // inserts.
        database.beginTransaction();
        try {
          insertionAdapter.insert(items);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Reads the stored media_items_count column of the album rather than counting link rows.
   */
  @Override
  public Object getMediaItemsCount(final String albumId, Continuation<? super Integer> continuation) {
    final String _sql = "SELECT a.media_items_count FROM album AS a WHERE a.id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    return CoroutinesRoom.execute(database, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          Integer _result;
          // Returns null both when no album has this id and when its count column is NULL; 0 comes
          // back only for a stored 0.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This one-shot query is released right after use, unlike the LiveData queries that keep
          // theirs for refreshes.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Runs DeleteAlbumMediaBySourceCall in a write transaction; the result is the number of deleted
   * link rows.
   */
  @Override
  public Object deleteByMediaSource(final String sourceId, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(database, true, new DeleteAlbumMediaBySourceCall(this, sourceId), $completion);
  }

  /**
   * The result is the number of link rows whose sync was set to 0.
   */
  @Override
  public Object unsyncAlbumMediaBySourceId(final String sourceId, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(database, true, new UnsyncAlbumMediaBySourceCall(this, sourceId), $completion);
  }

  /**
   * Runs DeleteBySourceCall with this DAO and the source id in a write transaction.
   */
  @Override
  public Object deleteBySourceId(final String sourceId, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(database, true, new DeleteBySourceCall(this, sourceId), $completion);
  }
}
