/*
 * Room-backed reads and writes for the media_item table. Writes run on CoroutinesRoom.execute with
 * the transaction flag set, either through the replacing insertion adapter or through small
 * callables that receive this instance. Reads come in two forms: LiveData lists that re-run their
 * query whenever media_item or preview_media_item changes, and a one-shot count. The database and
 * the shared statements are public fields, and each shared statement is compiled on first acquire
 * and then reused.
 */
package app.album.dao;

import gallery.core.app.data.dao.MediaItemDao;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.album.model.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MediaItemDaoImpl implements MediaItemDao {
  /**
   * Database that every statement, transaction and invalidation observer in this class is bound
   * to.
   */
  public final RoomDatabase __db;

  /**
   * Adapter behind insertAll. It uses INSERT OR REPLACE, so a row whose id already exists is
   * deleted and written again from the new item instead of being skipped.
   */
  public final EntityInsertionAdapter<MediaItem> __insertionAdapterOfMediaItem_1;

  /**
   * Deletes every media_item row that belongs to one media_source_id.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteBySource;

  /**
   * Sets sync to 0 for every row of one source and leaves the rows in place.
   */
  public final SharedSQLiteStatement __preparedStmtOfResetSync;

  /**
   * Deletes only the rows of one source whose sync is 0. Rows with sync 1 or NULL stay, because
   * NULL = 0 is never true in SQL.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteUnsynced;

  /**
   * No SQL is compiled here; each createQuery supplies its text only when that statement is first
   * acquired.
   */
  public MediaItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    new EntityInsertionAdapter<MediaItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `media_item` (`id`,`title`,`base_url`,`thumbnail_url`,`download_url`,`media_type`,`media_source_id`,`media_source_type`,`sync`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaItem value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.baseUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.baseUrl);
        }
        if (value.thumbnailUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.thumbnailUrl);
        }
        if (value.fileName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileName);
        }
        if (value.mediaType == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mediaType);
        }
        if (value.mediaSourceId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mediaSourceId);
        }
        if (value.mediaSourceType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mediaSourceType);
        }
        final Integer _tmp;
        _tmp = value.synced == null ? null : (value.synced ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    this.__insertionAdapterOfMediaItem_1 = new EntityInsertionAdapter<MediaItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `media_item` (`id`,`title`,`base_url`,`thumbnail_url`,`download_url`,`media_type`,`media_source_id`,`media_source_type`,`sync`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Binds the nine columns in the order of the column list. The fileName field goes to the
      // download_url column, and null fields become SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, MediaItem value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.baseUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.baseUrl);
        }
        if (value.thumbnailUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.thumbnailUrl);
        }
        if (value.fileName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileName);
        }
        if (value.mediaType == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mediaType);
        }
        if (value.mediaSourceId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mediaSourceId);
        }
        if (value.mediaSourceType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mediaSourceType);
        }
        // sync is stored as an integer: true binds 1, false binds 0 and null binds NULL.
        final Integer _tmp;
        _tmp = value.synced == null ? null : (value.synced ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<MediaItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `media_item` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaItem value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<MediaItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `media_item` SET `id` = ?,`title` = ?,`base_url` = ?,`thumbnail_url` = ?,`download_url` = ?,`media_type` = ?,`media_source_id` = ?,`media_source_type` = ?,`sync` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaItem value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.baseUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.baseUrl);
        }
        if (value.thumbnailUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.thumbnailUrl);
        }
        if (value.fileName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileName);
        }
        if (value.mediaType == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mediaType);
        }
        if (value.mediaSourceId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mediaSourceId);
        }
        if (value.mediaSourceType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mediaSourceType);
        }
        final Integer _tmp;
        _tmp = value.synced == null ? null : (value.synced ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.id == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteBySource = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media_item WHERE media_source_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfResetSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE media_item SET sync=0 WHERE media_source_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUnsynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media_item WHERE media_source_id=? AND sync = 0";
        return _query;
      }
    };
  }

  /**
   * Returns LiveData that runs the query when observed and again whenever media_item or
   * preview_media_item is invalidated, mapping each row to a MediaItem.
   */
  @Override
  public LiveData<List<MediaItem>> getMediaItemsBySource(String mediaSourceId) {
    // LEFT JOIN keeps items that have no preview row; their pmi.sync is NULL, which SQLite sorts
    // last under DESC. For preview sync values 1, 0 and none, the order is therefore 1, 0, none,
    // with ties broken by title. DISTINCT collapses the repeated rows an item gets when it matches
    // several preview rows.
    final String _sql = "\n        SELECT DISTINCT mi.*\n        FROM media_item mi\n            LEFT JOIN preview_media_item pmi ON pmi.media_source_id=mi.media_source_id AND pmi.media_item_id=mi.id\n        WHERE mi.media_source_id=?\n        ORDER BY pmi.sync DESC, mi.title\n        ";
    // One argument slot; the bound source id stays fixed for the whole lifetime of this LiveData,
    // and each re-run reuses this same query object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null source id binds NULL, and media_source_id = NULL is never true, so the list comes
    // back empty.
    if (mediaSourceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaSourceId);
    }
    // false means each run happens outside a transaction. The table names tell the invalidation
    // tracker which changes trigger a re-run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"media_item",
        "preview_media_item"}, false, new Callable<List<MediaItem>>() {
      @Override
      public List<MediaItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of the table does not matter; a missing
          // column throws instead of yielding -1.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          // download_url is read into the fileName slot, matching how the insertion adapter writes
          // it.
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfMediaSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_source_id");
          final int _cursorIndexOfMediaSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_source_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
          // The list is presized to the row count, so it does not grow during the loop.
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
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final String _tmpMediaSourceId;
            _tmpMediaSourceId = _cursor.getString(_cursorIndexOfMediaSourceId);
            final String _tmpMediaSourceType;
            _tmpMediaSourceType = _cursor.getString(_cursorIndexOfMediaSourceType);
            final Boolean _tmpSynced;
            final Integer _tmp;
            // NULL is checked first because getInt on a NULL column reads as 0, which would turn
            // an unknown state into false.
            if (_cursor.isNull(_cursorIndexOfSynced)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSynced);
            }
            // Any nonzero value counts as synced: 1 or 2 give true, 0 gives false, and NULL stays
            // null.
            _tmpSynced = _tmp == null ? null : _tmp != 0;
            _item = new MediaItem(_tmpId,_tmpTitle,_tmpBaseUrl,_tmpThumbnailUrl,_tmpFileName,_tmpMediaType,_tmpMediaSourceId,_tmpMediaSourceType,_tmpSynced);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including a throw in the middle of the loop.
          _cursor.close();
        }
      }

      // Runs when the callable is garbage-collected, which returns the shared query object to
      // Room's pool once this LiveData is no longer referenced.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same query, sort and mapping as getMediaItemsBySource, cut to the first limit rows after
   * sorting. A limit of 0 gives an empty list, and a negative limit means no cap in SQLite.
   */
  @Override
  public LiveData<List<MediaItem>> getMediaItemsBySourceLimited(String mediaSourceId, int limit) {
    final String _sql = "\n        SELECT DISTINCT mi.*\n        FROM media_item mi\n            LEFT JOIN preview_media_item pmi ON pmi.media_source_id=mi.media_source_id AND pmi.media_item_id=mi.id\n        WHERE mi.media_source_id=?\n        ORDER BY pmi.sync DESC, mi.title\n        LIMIT ?\n        ";
    // Two slots: the source id at 1 and the limit at 2, in the order of the placeholders in the
    // SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (mediaSourceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaSourceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"media_item",
        "preview_media_item"}, false, new Callable<List<MediaItem>>() {
      @Override
      public List<MediaItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfMediaSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_source_id");
          final int _cursorIndexOfMediaSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_source_type");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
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
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final String _tmpMediaSourceId;
            _tmpMediaSourceId = _cursor.getString(_cursorIndexOfMediaSourceId);
            final String _tmpMediaSourceType;
            _tmpMediaSourceType = _cursor.getString(_cursorIndexOfMediaSourceType);
            final Boolean _tmpSynced;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSynced)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSynced);
            }
            _tmpSynced = _tmp == null ? null : _tmp != 0;
            _item = new MediaItem(_tmpId,_tmpTitle,_tmpBaseUrl,_tmpThumbnailUrl,_tmpFileName,_tmpMediaType,_tmpMediaSourceId,_tmpMediaSourceType,_tmpSynced);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspend-style insert: CoroutinesRoom.execute runs the callable with the transaction flag true,
   * and the Unit result is delivered through the continuation.
   */
  @Override
  public Object insertAll(final MediaItem[] items, Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction wraps the whole array. If any row throws, endTransaction runs without
        // setTransactionSuccessful and rolls back every row of the batch.
        __db.beginTransaction();
        try {
          // Uses the replacing adapter, so if one array holds two items with id "a", the second
          // overwrites the first and one row remains.
          __insertionAdapterOfMediaItem_1.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Delegates to insertAll, so it shares the replace-on-conflict rule and the single transaction;
   * it has no separate update path.
   */
  @Override
  public Object insertOrUpdate(final MediaItem[] items, final Continuation<? super Unit> $completion) {
    return insertAll(items, $completion);
  }

  /**
   * Runs DeleteAlbumMediaByIdCall, built with this instance, as a transactional write; its Integer
   * result reaches the caller through the continuation.
   */
  @Override
  public Object deleteBySource(final String mediaSourceId, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new DeleteAlbumMediaByIdCall(this, mediaSourceId), $completion);
  }

  /**
   * Same pattern as deleteBySource, using UnsyncAlbumMediaByIdCall.
   */
  @Override
  public Object unsyncAlbumMediaById(final String mediaSourceId, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new UnsyncAlbumMediaByIdCall(this, mediaSourceId), $completion);
  }

  /**
   * Same pattern as deleteBySource, using DeleteSyncedAlbumMediaByIdCall.
   */
  @Override
  public Object deleteSyncedAlbumMediaById(final String mediaSourceId, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new DeleteSyncedAlbumMediaByIdCall(this, mediaSourceId), $completion);
  }

  /**
   * One-shot count of the rows for one source, run without a transaction.
   */
  @Override
  public Object getMediaItemsCount(final String mediaSourceId, final Continuation<? super Integer> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM media_item WHERE media_source_id=?", 1);
    _statement.bindString(1, mediaSourceId);
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // COUNT(*) always yields one row, so the 0 fallback only covers an empty cursor; with 3
          // matching rows the result is 3.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          // Released right after the single run, unlike the LiveData queries, which keep their
          // query object for re-runs.
          _statement.release();
        }
      }
    }, $completion);
  }
}
