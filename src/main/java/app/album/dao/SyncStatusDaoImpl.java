/*
 * Room-backed access to the sync_status table, which maps an id to a last_sync_date string. insert
 * hands this instance to an InsertSyncStatusCallable, which writes through the replacing insertion
 * adapter inside a transaction. deleteById runs the shared DELETE statement in a transaction, and
 * getById reads at most one row. All three go through CoroutinesRoom.execute and deliver their
 * result through the continuation; the writes set the transaction flag and the read does not.
 */
package app.album.dao;

import gallery.core.app.data.dao.SyncStatusDao;
import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.album.model.SyncState;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SyncStatusDaoImpl implements SyncStatusDao {
  public final RoomDatabase __db;

  /**
   * INSERT OR REPLACE: inserting a SyncState whose id already exists overwrites its last_sync_date
   * instead of failing.
   */
  public final EntityInsertionAdapter<SyncState> __insertionAdapterOfSyncState;

  /**
   * Compiled on first acquire and reused afterwards. Every acquire must be paired with a release,
   * as deleteById does in its finally.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public SyncStatusDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncState = new EntityInsertionAdapter<SyncState>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sync_status` (`id`,`last_sync_date`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncState value) {
        // A null id or a null date is bound as SQL NULL rather than rejected here.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.lastSyncDate == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lastSyncDate);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<SyncState>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `sync_status` SET `id` = ?,`last_sync_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncState value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.lastSyncDate == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lastSyncDate);
        }
        if (value.id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sync_status WHERE id=?";
        return _query;
      }
    };
  }

  /**
   * Writes through InsertSyncStatusCallable, which receives this instance for its database and
   * adapter.
   */
  @Override
  public Object insert(final SyncState syncState, Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new InsertSyncStatusCallable(this, syncState), arg1);
  }

  @Override
  public Object deleteById(final String id, Continuation<? super Integer> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Acquired before binding and released in the finally below, even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          // The result is the number of rows deleted, or 0 when no row has that id.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, arg1);
  }

  /**
   * Returns null when no row matches; if several rows matched, only the first would be read.
   */
  @Override
  public Object getById(String id, Continuation<? super SyncState> arg1) {
    final String _sql = "SELECT * FROM sync_status WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row because id = NULL is never true, so the result is
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<SyncState>() {
      @Override
      public SyncState call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLastSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_date");
          final SyncState _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpLastSyncDate;
            _tmpLastSyncDate = _cursor.getString(_cursorIndexOfLastSyncDate);
            _result = new SyncState(_tmpId,_tmpLastSyncDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The query object is released together with the cursor after its single run.
          _statement.release();
        }
      }
    }, arg1);
  }
}
