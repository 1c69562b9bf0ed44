/*
 * Implements PurchaseDao on the RoomDatabase it is given. The constructor prepares reusable insert
 * and delete statements. Each write runs in its own transaction, and shared statements are
 * acquired first and released in finally. Reads map rows back by column name and rebuild the
 * Purchase from the data text with PurchaseTypeConverter. Writes that take a Purchase serialize it
 * with the same converter, so delete(Purchase) matches a row only when the serialized text is
 * identical.
 */
package com.cyvotra.cloudgallery.repositories.billing.localdb;

import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import com.android.billingclient.api.Purchase;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDao_Impl implements PurchaseDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CachedPurchase> __insertionAdapterOfCachedPurchase;

  private final EntityDeletionOrUpdateAdapter<CachedPurchase> __deletionAdapterOfCachedPurchase;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // One converter serves both directions, which keeps the text written on insert and the text
  // looked up on delete in the same form.
  private final PurchaseTypeConverter __purchaseTypeConverter = new PurchaseTypeConverter();

  public PurchaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedPurchase = new EntityInsertionAdapter<CachedPurchase>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved CachedPurchase gets the next
        // AUTOINCREMENT id; OR IGNORE drops a row whose data already exists under the unique index
        // instead of failing.
        return "INSERT OR IGNORE INTO `cached_purchase` (`id`,`sku`,`data`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CachedPurchase value) {
        stmt.bindLong(1, value.getId());
        if (value.getSku() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSku());
        }
        final String _tmp;
        // The data column holds the purchase's original JSON and signature joined by '|'.
        _tmp = __purchaseTypeConverter.toString(value.getData());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfCachedPurchase = new EntityDeletionOrUpdateAdapter<CachedPurchase>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone; the sku and data of the passed object are ignored, so an
        // object still holding id 0 deletes nothing.
        return "DELETE FROM `cached_purchase` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CachedPurchase value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cached_purchase";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cached_purchase WHERE data=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(CachedPurchase cachedPurchase) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id SQLite assigns is not written back into cachedPurchase, and an ignored duplicate
      // raises no error.
      __insertionAdapterOfCachedPurchase.insert(cachedPurchase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CachedPurchase... cachedPurchase) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound and deleted in turn within this one transaction; elements with no
      // matching id are skipped without error.
      __deletionAdapterOfCachedPurchase.handleMultiple(cachedPurchase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and returned in finally so the next
    // caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(Purchase purchase) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    final String _tmp;
    // A Purchase whose original JSON or signature differs by any character from the stored one
    // deletes nothing.
    _tmp = __purchaseTypeConverter.toString(purchase);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<CachedPurchase> getPurchases() {
    final String _sql = "SELECT * FROM cached_purchase";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order SELECT * returns them in does not matter; a
      // missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      // getCount sizes the list to the number of rows up front.
      final List<CachedPurchase> _result = new ArrayList<CachedPurchase>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CachedPurchase _item;
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final Purchase _tmpData_1;
        _tmpData_1 = __purchaseTypeConverter.toPurchase(_tmpData);
        // The constructor takes only SKU and purchase, so the stored id is set afterwards.
        _item = new CachedPurchase(_tmpSku,_tmpData_1);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CachedPurchase getCachedPurchaseBySku(String sku) {
    // sku has no unique constraint and the query has no ORDER BY, so with several rows for one SKU
    // it does not fix which one is returned.
    final String _sql = "SELECT * FROM cached_purchase WHERE sku=? LIMIT 1";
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final CachedPurchase _result;
      if(_cursor.moveToFirst()) {
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final Purchase _tmpData_1;
        _tmpData_1 = __purchaseTypeConverter.toPurchase(_tmpData);
        _result = new CachedPurchase(_tmpSku,_tmpData_1);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        // No row for the SKU yields null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(Purchase... purchase) {
    // The outer transaction wraps every per-purchase insert, each of which opens a nested one; if
    // any purchase throws, for example one with no SKU, the whole batch is rolled back.
    __db.beginTransaction();
    try {
      PurchaseDao.DefaultImpls.insert(this, purchase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
