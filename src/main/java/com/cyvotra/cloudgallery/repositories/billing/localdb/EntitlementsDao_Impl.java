/*
 * Implements entitlement storage on the premium_upgrade table, whose rows hold an id and an
 * entitled flag kept as 0 or 1. Single-row insert, update and delete each run one adapter inside
 * their own transaction. The varargs forms open an outer transaction and let DefaultImpls call the
 * single-row ones, so a whole batch commits or rolls back together. Reads return at most one row,
 * either once by id or as LiveData that re-queries when the table changes.
 */
package com.cyvotra.cloudgallery.repositories.billing.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;

import java.util.concurrent.Callable;

public final class EntitlementsDao_Impl implements EntitlementsDao {
  /**
   * Database shared by all adapters and queries; it provides transactions and the invalidation
   * tracker for the LiveData read.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PremiumUpgrade> __insertionAdapterOfPremiumUpgrade;

  private final EntityDeletionOrUpdateAdapter<PremiumUpgrade> __deletionAdapterOfPremiumUpgrade;

  private final EntityDeletionOrUpdateAdapter<PremiumUpgrade> __updateAdapterOfPremiumUpgrade;

  public EntitlementsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: inserting an id that already exists overwrites its entitled value instead
    // of failing.
    this.__insertionAdapterOfPremiumUpgrade = new EntityInsertionAdapter<PremiumUpgrade>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `premium_upgrade` (`id`,`entitled`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PremiumUpgrade value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        final int _tmp;
        _tmp = value.getEntitled() ? 1 : 0;
        statement.bindLong(2, _tmp);
      }
    };
    // Deletes by id only; the entitled value of the passed object plays no part, and an id with no
    // row deletes nothing.
    this.__deletionAdapterOfPremiumUpgrade = new EntityDeletionOrUpdateAdapter<PremiumUpgrade>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `premium_upgrade` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PremiumUpgrade value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    // Binds the id twice, as the new value and as the WHERE key, so an update can only change
    // entitled; a missing id changes no rows and raises no error, while OR ABORT stops the
    // statement on a constraint violation.
    this.__updateAdapterOfPremiumUpgrade = new EntityDeletionOrUpdateAdapter<PremiumUpgrade>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `premium_upgrade` SET `id` = ?,`entitled` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PremiumUpgrade value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        final int _tmp;
        _tmp = value.getEntitled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        if (value.getId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final PremiumUpgrade upgrade) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPremiumUpgrade.insert(upgrade);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The outer transaction makes every entry in the array commit together; the single-row insert
   * transactions nest inside it.
   */
  @Override
  public void insert(final Entitlement... entitlements) {
    __db.beginTransaction();
    try {
      EntitlementsDao.DefaultImpls.insert(this, entitlements);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle runs the delete adapter for one object; the outer transaction keeps the change atomic.
   */
  @Override
  public void delete(final PremiumUpgrade upgrade) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPremiumUpgrade.handle(upgrade);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PremiumUpgrade upgrade) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPremiumUpgrade.handle(upgrade);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * As with the varargs insert, one transaction covers all entries in the array.
   */
  @Override
  public void update(final Entitlement... entitlements) {
    __db.beginTransaction();
    try {
      EntitlementsDao.DefaultImpls.update(this, entitlements);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns null when no row has the id; a null id binds NULL, which matches no row.
   */
  @Override
  public PremiumUpgrade getPremiumUpgrade(final String id) {
    final String _sql = "SELECT * FROM premium_upgrade WHERE id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
      final PremiumUpgrade _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId = _cursor.getString(_cursorIndexOfId);
        final boolean _tmpEntitled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEntitled);
        // Any nonzero stored value reads as true, matching the 1 or 0 written by the adapters.
        _tmpEntitled = _tmp != 0;
        _result = new PremiumUpgrade(_tmpId,_tmpEntitled);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<PremiumUpgrade> getPremiumUpgradeLiveData() {
    // Takes whichever row SQLite returns first with no id filter or ORDER BY, so the result is
    // only well defined while the table holds at most one row; an empty table emits null.
    final String _sql = "SELECT * FROM premium_upgrade LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"premium_upgrade"}, false, new Callable<PremiumUpgrade>() {
      @Override
      public PremiumUpgrade call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
          final PremiumUpgrade _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId = _cursor.getString(_cursorIndexOfId);
            final boolean _tmpEntitled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEntitled);
            _tmpEntitled = _tmp != 0;
            _result = new PremiumUpgrade(_tmpId,_tmpEntitled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only when the Callable is finalized, because the LiveData re-runs the query after
      // every change to premium_upgrade.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
