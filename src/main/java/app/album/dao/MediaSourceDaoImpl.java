/*
 * Reads and writes media_source rows through Room. Every query goes through readAll, which maps
 * each row to a MediaSource, while inserts, deletes and renames use statements built once in the
 * constructor. The LiveData query keeps its statement alive across re-runs and releases it only
 * when its callable is finalized, while the one-shot queries release it right after reading.
 * deleteById and updateName hand their work to callables that CoroutinesRoom runs inside a
 * transaction, and each callable gets this DAO.
 */
package app.album.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.album.model.MediaSource;

import gallery.core.app.data.dao.MediaSourceDao;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the media_source table, whose picture column holds the source's token.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaSourceDaoImpl implements MediaSourceDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<MediaSource> __insertionAdapterOfMediaSource;

  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public final SharedSQLiteStatement __preparedStmtOfupdateName;

  public MediaSourceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The insert uses INSERT OR REPLACE, so a row whose id already exists is overwritten instead
    // of failing.
    this.__insertionAdapterOfMediaSource = new EntityInsertionAdapter<MediaSource>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `media_source` (`id`,`source_type`,`display_name`,`picture`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaSource value) {
        stmt.bindString(1, value.id);
        stmt.bindString(2, value.sourceType);
        stmt.bindString(3, value.displayName);
        // Only the token is checked for null; a null token is stored as SQL NULL in the picture
        // column.
        if (value.token == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.token);
        }
      }
    };
    // A SharedSQLiteStatement reuses one compiled statement across calls instead of preparing the
    // SQL each time.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM media_source WHERE id=?";
      }
    };
    // UpdateSourceItemsCallable binds the new name first and the source id second.
    this.__preparedStmtOfupdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE media_source SET display_name=? WHERE id=?";
      }
    };
  }

  @Override
  public LiveData<List<MediaSource>> getAllLiveData() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM media_source", 0);
    // Room re-runs the callable each time it reports a change to media_source. Passing false means
    // the query runs without a wrapping transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"media_source"}, false, new Callable<List<MediaSource>>() {
      @Override
      public List<MediaSource> call() {
        // release is false because the same statement serves every re-run; it is released in
        // finalize below.
        return readAll(_statement, false);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<MediaSource> getAll() {
    // A one-shot query, so its statement is released as soon as the rows are read.
    return readAll(RoomSQLiteQuery.acquire("SELECT * FROM media_source", 0), true);
  }

  @Override
  public MediaSource getById(String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM media_source WHERE id=?", 1);
    _statement.bindString(1, id);
    final List<MediaSource> _result = readAll(_statement, true);
    // An id with no row gives an empty list and so null; otherwise only the first row is returned.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public void insert(MediaSource mediaSource) {
    // Room rejects this blocking insert inside a suspending transaction. The row is committed only
    // if insert returns normally; otherwise endTransaction rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMediaSource.insert(mediaSource);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteById(String id, Continuation<? super Integer> continuation) {
    // true runs the callable in a transaction. The returned Object is either the callable's count
    // or the coroutine-suspended marker.
    return CoroutinesRoom.execute(__db, true, new DeleteBySourceCallable(this, id), continuation);
  }

  @Override
  public Object updateName(String sourceId, String name, Continuation<? super Integer> continuation) {
    // The callable takes the name before the source id, the reverse of this method's parameter
    // order.
    return CoroutinesRoom.execute(__db, true, new UpdateSourceItemsCallable(this, name, sourceId), continuation);
  }

  private List<MediaSource> readAll(RoomSQLiteQuery _statement, boolean release) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop, so a missing column throws
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      // The list is sized from the cursor's row count, so adding rows does not grow it.
      final List<MediaSource> _result = new ArrayList<MediaSource>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new MediaSource(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfSourceType),
                _cursor.getString(_cursorIndexOfDisplayName), _cursor.getString(_cursorIndexOfPicture)));
      }
      return _result;
    } finally {
      // The cursor is closed even when mapping a row throws; the statement is released only when
      // release is true.
      _cursor.close();
      if (release) {
        _statement.release();
      }
    }
  }
}
