/*
 * Implements SKU data access on the cg_sku_details table of a Room database, using an insert
 * statement with replace semantics, one shared update statement and three reads of the same
 * seven-column row. Each single write runs in its own transaction on the shared RoomDatabase. The
 * two insertOrUpdate overloads open an outer transaction and call DefaultImpls, so the lookup and
 * the write they make commit or roll back together. Reads map columns by name into CGSkuDetails,
 * turning the stored integer back into the canPurchase boolean. The LiveData read re-runs whenever
 * the table changes.
 */
package com.cyvotra.cloudgallery.repositories.billing.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.billingclient.api.SkuDetails;

import androidx.room.util.CursorUtil;



import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CGSkuDetailsDao_Impl implements CGSkuDetailsDao {
  /**
   * Database shared by every statement here; it supplies transactions, query execution and the
   * invalidation tracker behind the LiveData read.
   */
  private final RoomDatabase __db;

  /**
   * Binds a CGSkuDetails into the seven-placeholder INSERT OR REPLACE, so a row clashing with an
   * existing key replaces it instead of failing the insert.
   */
  private final EntityInsertionAdapter<CGSkuDetails> __insertionAdapterOfCGSkuDetails;

  /**
   * One compiled UPDATE reused across calls; update must acquire it and release it when done so
   * later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public CGSkuDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCGSkuDetails = new EntityInsertionAdapter<CGSkuDetails>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `cg_sku_details` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
      }

      // Positions follow the column order in createQuery: 1 is canPurchase as 1 or 0, 2 to 7 are
      // strings, each bound as SQL NULL when its getter returns null, because bindString rejects
      // null.
      @Override
      public void bind(SupportSQLiteStatement statement, CGSkuDetails value) {
        final int _tmp;
        _tmp = value.getCanPurchase() ? 1 : 0;
        statement.bindLong(1, _tmp);
        if (value.getSku() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSku());
        }
        if (value.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getType());
        }
        if (value.getPrice() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getPrice());
        }
        if (value.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getTitle());
        }
        if (value.getDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getDescription());
        }
        if (value.getOriginalJson() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getOriginalJson());
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cg_sku_details SET canPurchase=? WHERE sku=?";
        return _query;
      }
    };
  }

  /**
   * endTransaction in finally rolls the insert back if it throws before setTransactionSuccessful
   * is reached.
   */
  @Override
  public void insert(final CGSkuDetails skuDetials) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCGSkuDetails.insert(skuDetials);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed, so 0 means no row had that sku; a null sku binds NULL, and
   * since sku=NULL is never true in SQL it also changes 0 rows.
   */
  @Override
  public int update(final String sku, final boolean canPurchase) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = canPurchase ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (sku == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sku);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released even when the update throws, so the shared statement is not left held.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * Filters on type 'inapp' only, so the placeholder rows DefaultImpls inserts with a null type
   * never show up in this list.
   */
  @Override
  public LiveData<List<CGSkuDetails>> getInAppSkuDetailsLiveData() {
    final String _sql = "SELECT * FROM cg_sku_details WHERE type='inapp'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query runs outside a transaction; the Callable re-runs each time
    // cg_sku_details is invalidated, so observers get a fresh list after every write.
    return __db.getInvalidationTracker().createLiveData(new String[]{"cg_sku_details"}, false, new Callable<List<CGSkuDetails>>() {
      @Override
      public List<CGSkuDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCanPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "canPurchase");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<CGSkuDetails> _result = new ArrayList<CGSkuDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CGSkuDetails _item;
            final boolean _tmpCanPurchase;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanPurchase);
            // Any nonzero stored value reads as true, matching the 1 or 0 written by bind.
            _tmpCanPurchase = _tmp != 0;
            final String _tmpSku = _cursor.getString(_cursorIndexOfSku);
            final String _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
            _item = new CGSkuDetails(_tmpCanPurchase,_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when the Callable is finalized, because the LiveData may run it
      // many times.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Deferred: nothing runs until subscription, and each subscription repeats the query on the
   * subscriber's thread, reading only the first matching row.
   */
  @Override
  public Single<CGSkuDetails> getByIdSingle(final String sku) {
    final String _sql = "SELECT * FROM cg_sku_details WHERE sku = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sku == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sku);
    }
    final Callable<CGSkuDetails> _callable = new Callable<CGSkuDetails>() {
      @Override
      public CGSkuDetails call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCanPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "canPurchase");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
          final CGSkuDetails _result;
          // With no match the Single fails with EmptyResultSetException instead of emitting null;
          // getById is the form that reports absence as null.
          if(_cursor.moveToFirst()) {
            final boolean _tmpCanPurchase;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanPurchase);
            _tmpCanPurchase = _tmp != 0;
            final String _tmpSku = _cursor.getString(_cursorIndexOfSku);
            final String _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
            _result = new CGSkuDetails(_tmpCanPurchase,_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
          } else {
            final StringBuilder _message = new StringBuilder();
            _message.append("Query returned empty result set: ");
            _message.append(_statement.getSql());
            throw new EmptyResultSetException(_message.toString());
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
    };
    return Single.fromCallable(_callable);
  }

  /**
   * Synchronous lookup returning the first matching row or null; a null sku binds NULL and so
   * matches no row. The statement is released in finally because this query runs once.
   */
  @Override
  public CGSkuDetails getById(final String sku) {
    final String _sql = "SELECT * FROM cg_sku_details WHERE sku = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sku == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sku);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCanPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "canPurchase");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
      final CGSkuDetails _result;
      if(_cursor.moveToFirst()) {
        final boolean _tmpCanPurchase;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCanPurchase);
        _tmpCanPurchase = _tmp != 0;
        final String _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final String _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
        _result = new CGSkuDetails(_tmpCanPurchase,_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The outer transaction makes the lookup and the insert done by DefaultImpls one unit; the inner
   * insert's own transaction nests inside it.
   */
  @Override
  public SkuDetails insertOrUpdate(final SkuDetails skuDetails) {
    __db.beginTransaction();
    try {
      final SkuDetails _result = CGSkuDetailsDao.DefaultImpls.insertOrUpdate(this, skuDetails);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same pattern for the flag-only form: the existence check and the update or insert that follows
   * commit or roll back together.
   */
  @Override
  public void insertOrUpdate(final String sku, final boolean canPurchase) {
    __db.beginTransaction();
    try {
      CGSkuDetailsDao.DefaultImpls.insertOrUpdate(this, sku, canPurchase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
