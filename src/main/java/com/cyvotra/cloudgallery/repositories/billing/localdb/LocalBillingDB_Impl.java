/*
 * Backs the billing Room database with three tables: SKU details keyed by SKU, premium
 * entitlements keyed by id, and cached purchases with an auto-assigned id and a unique
 * serialized-data column. createOpenHelper wires a RoomOpenHelper delegate that builds the schema
 * when the database is first created and, on later opens, compares each live table with its
 * expected columns and index. The invalidation tracker watches the same three tables. The DAO
 * accessors hand out one lazily built instance each. clearAllTables empties every table in a
 * single transaction before compacting the file.
 */
package com.cyvotra.cloudgallery.repositories.billing.localdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Table names, columns and the hash string recur across the methods below, so a schema change must
 * be made consistently in table creation, dropping, validation, tracking and clearing.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalBillingDB_Impl extends LocalBillingDB {
  // Each DAO field stays null until its accessor first runs; volatile lets the unlocked null check
  // in the accessor see an instance only after it is fully constructed.
  private volatile CGSkuDetailsDao _cGSkuDetailsDao;

  private volatile EntitlementsDao _entitlementsDao;

  private volatile PurchaseDao _purchaseDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version this helper opens the database at.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // sku is the primary key, so a second row for the same SKU conflicts with the first; only
        // canPurchase and sku are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cg_sku_details` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `premium_upgrade` (`id` TEXT NOT NULL, `entitled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite hand out ids above any id ever used in this table, even after
        // rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cached_purchase` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sku` TEXT NOT NULL, `data` TEXT NOT NULL)");
        // This unique index on data is what makes PurchaseDao_Impl's INSERT OR IGNORE skip a
        // purchase whose serialized text is already stored.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cached_purchase_data` ON `cached_purchase` (`data`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the first string passed to RoomOpenHelper below; the fixed
        // row id with INSERT OR REPLACE keeps a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9c5b6b55504b272d956f943fcf548abb')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `cg_sku_details`");
        _db.execSQL("DROP TABLE IF EXISTS `premium_upgrade`");
        _db.execSQL("DROP TABLE IF EXISTS `cached_purchase`");
        if (mCallbacks != null) {
          // Registered callbacks are only checked for null here.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and callbacks run, so both work on the database that
        // was just opened.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes name, type, NOT NULL flag, primary-key position (0 for none, 1 for the
        // first key column), default value and a created-from marker; these must mirror the CREATE
        // TABLE statements above.
        final HashMap<String, TableInfo.Column> _columnsCgSkuDetails = new HashMap<>(7);
        _columnsCgSkuDetails.put("canPurchase", new TableInfo.Column("canPurchase", "INTEGER", true, 0, null, 1));
        _columnsCgSkuDetails.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, 1));
        _columnsCgSkuDetails.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsCgSkuDetails.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
        _columnsCgSkuDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsCgSkuDetails.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsCgSkuDetails.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCgSkuDetails = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCgSkuDetails = new HashSet<>(0);
        final TableInfo _infoCgSkuDetails = new TableInfo("cg_sku_details", _columnsCgSkuDetails, _foreignKeysCgSkuDetails, _indicesCgSkuDetails);
        // TableInfo.read takes the table's actual layout from the open database; on the first
        // mismatch the method returns at once with the expected and found layouts in the message,
        // so later tables are not checked.
        final TableInfo _existingCgSkuDetails = TableInfo.read(_db, "cg_sku_details");
        if (! _infoCgSkuDetails.equals(_existingCgSkuDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "cg_sku_details(com.cyvotra.cloudgallery.repositories.billing.localdb.CGSkuDetails).\n"
                  + " Expected:\n" + _infoCgSkuDetails + "\n"
                  + " Found:\n" + _existingCgSkuDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsPremiumUpgrade = new HashMap<>(2);
        _columnsPremiumUpgrade.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPremiumUpgrade.put("entitled", new TableInfo.Column("entitled", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPremiumUpgrade = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesPremiumUpgrade = new HashSet<>(0);
        final TableInfo _infoPremiumUpgrade = new TableInfo("premium_upgrade", _columnsPremiumUpgrade, _foreignKeysPremiumUpgrade, _indicesPremiumUpgrade);
        final TableInfo _existingPremiumUpgrade = TableInfo.read(_db, "premium_upgrade");
        if (! _infoPremiumUpgrade.equals(_existingPremiumUpgrade)) {
          return new RoomOpenHelper.ValidationResult(false, "premium_upgrade(com.cyvotra.cloudgallery.repositories.billing.localdb.PremiumUpgrade).\n"
                  + " Expected:\n" + _infoPremiumUpgrade + "\n"
                  + " Found:\n" + _existingPremiumUpgrade);
        }
        final HashMap<String, TableInfo.Column> _columnsCachedPurchase = new HashMap<>(3);
        _columnsCachedPurchase.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCachedPurchase.put("sku", new TableInfo.Column("sku", "TEXT", true, 0, null, 1));
        _columnsCachedPurchase.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedPurchase = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCachedPurchase = new HashSet<>(1);
        // The expected index must be unique and cover data alone, matching the CREATE UNIQUE INDEX
        // statement.
        _indicesCachedPurchase.add(new TableInfo.Index("index_cached_purchase_data", true, Arrays.asList("data")));
        final TableInfo _infoCachedPurchase = new TableInfo("cached_purchase", _columnsCachedPurchase, _foreignKeysCachedPurchase, _indicesCachedPurchase);
        final TableInfo _existingCachedPurchase = TableInfo.read(_db, "cached_purchase");
        if (! _infoCachedPurchase.equals(_existingCachedPurchase)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_purchase(com.cyvotra.cloudgallery.repositories.billing.localdb.CachedPurchase).\n"
                  + " Expected:\n" + _infoCachedPurchase + "\n"
                  + " Found:\n" + _existingCachedPurchase);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9c5b6b55504b272d956f943fcf548abb", "008e480427089a60aad1b1a2f513812f");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Without a context no SQLite helper configuration can be built, so the null case fails here
    // with an explicit message.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // The empty maps mean no shadow tables and no views; only the three named tables are tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cg_sku_details","premium_upgrade","cached_purchase");
  }

  @Override
  public void clearAllTables() {
    // The deletes and VACUUM below block, so calling this on the main thread throws unless the
    // database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so a failure in any of them leaves all tables as
      // they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cg_sku_details`");
      _db.execSQL("DELETE FROM `premium_upgrade`");
      _db.execSQL("DELETE FROM `cached_purchase`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These run in finally, after the transaction ends, even if a delete threw; the full WAL
      // checkpoint writes logged pages back into the database file before VACUUM rebuilds it.
      _db.query(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)")).close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CGSkuDetailsDao skuDetailsDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // second null check inside synchronized stops two threads from each building a DAO; the two
    // accessors below repeat the pattern.
    if (_cGSkuDetailsDao != null) {
      return _cGSkuDetailsDao;
    } else {
      synchronized(this) {
        if(_cGSkuDetailsDao == null) {
          _cGSkuDetailsDao = new CGSkuDetailsDao_Impl(this);
        }
        return _cGSkuDetailsDao;
      }
    }
  }

  @Override
  public EntitlementsDao entitlementsDao() {
    if (_entitlementsDao != null) {
      return _entitlementsDao;
    } else {
      synchronized(this) {
        if(_entitlementsDao == null) {
          _entitlementsDao = new EntitlementsDao_Impl(this);
        }
        return _entitlementsDao;
      }
    }
  }

  @Override
  public PurchaseDao purchaseDao() {
    if (_purchaseDao != null) {
      return _purchaseDao;
    } else {
      synchronized(this) {
        if(_purchaseDao == null) {
          _purchaseDao = new PurchaseDao_Impl(this);
        }
        return _purchaseDao;
      }
    }
  }
}
