/*
 * Maps Album objects to and from the album table of a Room database. The constructor builds the
 * replacing insert adapter and three shared statements, all kept in fields. The delete-by-source
 * and delete-unsynced statements remove rows, and the reset statement updates the sync flag. Read
 * methods acquire a pooled RoomSQLiteQuery, bind the source or id argument and turn each row into
 * an Album. observeAlbumsByMediaSource wraps that in LiveData that reruns whenever the album table
 * changes, while the other reads run once through Room's coroutine support. Write methods pass
 * this DAO and their argument to separate callables that run inside a transaction.
 */
package app.album.dao;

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

import app.album.model.Album;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every column comes back as a nullable value except media_items_count, which is a primitive int
 * in both directions. sync is stored as 1, 0 or NULL for true, false or null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AlbumDaoImpl implements AlbumDao {
  // Database that every query and statement in this DAO runs on, and the source of the
  // invalidation tracker behind the LiveData read.
  public final RoomDatabase __db;

  // Replacing insert: when the new row breaks a uniqueness or primary-key constraint, SQLite
  // deletes the clashing row and inserts this one instead of failing.
  public final EntityInsertionAdapter<Album> __insertionAdapterOfAlbum_1;

  // Compiled once and shared. A caller acquires it, binds the media source id, executes it and
  // must release it so the next caller can reuse it.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByMediaSourceStatement;

  // Statement that sets the sync flag to 0 for all albums of one media source.
  public final SharedSQLiteStatement __preparedStmtOfResetSyncStatement;

  // Statement that deletes a source's albums whose sync is exactly 0.
  public final SharedSQLiteStatement __preparedStmtOfDeleteUnsyncedStatement;

  public AlbumDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Created against the database but not kept in a field.
    new EntityInsertionAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail this statement and undo its own changes, unlike
        // the replacing adapter below.
        return "INSERT OR ABORT INTO `album` (`id`,`title`,`base_url`,`thumbnail_url`,`media_source_id`,`media_items_count`,`sync`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
        // Placeholders are bound in column order, 1 to 7. Each nullable string binds NULL instead
        // of passing null to bindString.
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
        if (value.mediaSourceId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.mediaSourceId);
        }
        // itemCount is a primitive, so column 6 is never bound as NULL.
        stmt.bindLong(6, value.itemCount);
        final Integer _tmp;
        // Boolean to integer: true binds 1, false binds 0 and null binds NULL, the same encoding
        // the readers decode.
        if (value.synced == null) {
          _tmp = null;
        } else {
          _tmp = value.synced ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
      }
    };
    this.__insertionAdapterOfAlbum_1 = new EntityInsertionAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `album` (`id`,`title`,`base_url`,`thumbnail_url`,`media_source_id`,`media_items_count`,`sync`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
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
        if (value.mediaSourceId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.mediaSourceId);
        }
        // Placeholders 1 to 7 follow the column list in the SQL above exactly, so the binding and
        // the SQL must change together.
        stmt.bindLong(6, value.itemCount);
        final Integer _tmp;
        if (value.synced == null) {
          _tmp = null;
        } else {
          _tmp = value.synced ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so an Album passed here is matched purely by its id.
        return "DELETE FROM `album` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, and the trailing placeholder selects the row to update.
        return "UPDATE OR ABORT `album` SET `id` = ?,`title` = ?,`base_url` = ?,`thumbnail_url` = ?,`media_source_id` = ?,`media_items_count` = ?,`sync` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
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
        if (value.mediaSourceId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.mediaSourceId);
        }
        stmt.bindLong(6, value.itemCount);
        final Integer _tmp;
        if (value.synced == null) {
          _tmp = null;
        } else {
          _tmp = value.synced ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        // Placeholder 8 repeats the id for the WHERE clause. For an Album with id "a", both 1 and
        // 8 bind "a", so the row keeps its id.
        if (value.id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.id);
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM album WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMediaSourceStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every album of one media source, whatever its sync flag.
        final String _query = "DELETE FROM album WHERE media_source_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfResetSyncStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // After this runs, each album of the source matches the sync = 0 filter of the unsynced
        // delete until its sync is set back to 1, for example by a replacing insert with synced
        // true.
        final String _query = "UPDATE album SET sync=0 WHERE media_source_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUnsyncedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In SQL, NULL = 0 is not true, so albums with NULL sync survive this delete.
        final String _query = "DELETE FROM album WHERE media_source_id=? AND sync = 0";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<Album>> observeAlbumsByMediaSource(final String sourceId) {
    // Albums with a count of zero, or a negative count, are left out.
    final String _sql = "SELECT a.* FROM album AS a WHERE a.media_source_id=? AND a.media_items_count>0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null source binds NULL, and media_source_id = NULL matches no row, so the list is then
    // empty.
    if (sourceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sourceId);
    }
    // The statement is bound once here and rerun on every refresh. Any change to the album table
    // triggers a new query, and false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"album"}, false, new Callable<List<Album>>() {
      @Override
      public List<Album> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfMediaSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_source_id");
          final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_items_count");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
          // Presized to the row count so the list does not grow while filling.
          final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Album _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpBaseUrl;
            _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final String _tmpMediaSourceId;
            _tmpMediaSourceId = _cursor.getString(_cursorIndexOfMediaSourceId);
            final int _tmpItemCount;
            _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
            final Boolean _tmpSynced;
            final Integer _tmp;
            // NULL sync becomes null. Any other value maps to true unless it is 0, so a stored 2
            // reads as true.
            if (_cursor.isNull(_cursorIndexOfSynced)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSynced);
            }
            if (_tmp == null) {
              _tmpSynced = null;
            } else {
              _tmpSynced = _tmp != 0;
            }
            // Arguments follow the same field order the insert adapters bind as columns 1 to 7.
            _item = new Album(_tmpId,_tmpTitle,_tmpBaseUrl,_tmpThumbnailUrl,_tmpMediaSourceId,_tmpItemCount,_tmpSynced);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused on every refresh, so it is released only when the callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getAlbumById(final String id, final Continuation<? super Album> $completion) {
    final String _sql = "SELECT * FROM album WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the result is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs the callable through Room's coroutine support and resumes $completion with the Album or
    // null. false means no transaction is opened.
    return CoroutinesRoom.execute(__db, false, new Callable<Album>() {
      @Override
      public Album call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfMediaSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_source_id");
          final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_items_count");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
          final Album _result;
          // Only the first row is mapped. With no match the method yields null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpBaseUrl;
            _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final String _tmpMediaSourceId;
            _tmpMediaSourceId = _cursor.getString(_cursorIndexOfMediaSourceId);
            final int _tmpItemCount;
            _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
            final Boolean _tmpSynced;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSynced)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSynced);
            }
            if (_tmp == null) {
              _tmpSynced = null;
            } else {
              _tmpSynced = _tmp != 0;
            }
            _result = new Album(_tmpId,_tmpTitle,_tmpBaseUrl,_tmpThumbnailUrl,_tmpMediaSourceId,_tmpItemCount,_tmpSynced);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This callable runs once, so the statement goes back to Room's pool right after.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getNonEmptyAlbumsByMediaSource(final String sourceId, final Continuation<? super List<? extends Album>> $completion) {
    // Same filter as the LiveData read, but run a single time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM album WHERE media_source_id=? AND media_items_count>0", 1);
    _statement.bindString(1, sourceId);
    return CoroutinesRoom.execute(__db, false, new Callable<List<Album>>() {
      @Override
      public List<Album> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up inside the loop for every row and come out the same each
          // time. An empty result skips the lookups, so it never checks that the columns exist.
          final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
            // Decodes sync as the other readers do: NULL to null, 0 to false, anything else to
            // true.
            final Boolean _tmpSynced = _cursor.isNull(_cursorIndexOfSynced) ? null : _cursor.getInt(_cursorIndexOfSynced) != 0;
            _result.add(new Album(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "base_url")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "media_source_id")),
                    _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "media_items_count")), _tmpSynced));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByMediaSource(final String sourceId, final Continuation<? super Integer> $completion) {
    // Each write method hands this DAO and its argument to a separate callable and runs it with
    // inTransaction set to true, suspending the caller until it finishes. The Integer or Unit
    // result comes from that callable.
    return CoroutinesRoom.execute(__db, true, new DeletePreviewItemsBySource(this, sourceId), $completion);
  }

  @Override
  public Object markPreviewItemsUnsynced(final String sourceId, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new MarkPreviewItemsUnsynced(this, sourceId), $completion);
  }

  @Override
  public Object insertPreviewItems(final Album[] albums, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new InsertPreviewMediaItems(this, albums), $completion);
  }

  @Override
  public Object deleteUnsyncedPreviewItems(final String sourceId, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new DeleteUnsyncedPreviewItems(this, sourceId), $completion);
  }
}
