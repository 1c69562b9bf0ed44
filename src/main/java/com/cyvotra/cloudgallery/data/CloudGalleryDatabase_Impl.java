/*
 * Concrete Room database that defines the seven-table schema and hands out one DAO of each kind.
 * createOpenHelper wraps a schema delegate at version 8 in a RoomOpenHelper, and the configured
 * factory then builds the SQLite helper from it. Room uses the delegate to create, drop, migrate,
 * validate and open the database. On open, the delegate stores the connection and starts the
 * invalidation tracker, which watches the same seven tables that clearAllTables empties. The DAOs
 * are created lazily on first request, each guarded by double-checked locking on a volatile field
 * and on this object's monitor.
 */
package com.cyvotra.cloudgallery.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;

import app.album.dao.AlbumDao;
import app.album.dao.AlbumDaoImpl;
import app.album.dao.AlbumMediaItemDao;
import gallery.core.app.data.dao.MediaItemDao;
import app.album.dao.MediaItemDaoImpl;
import gallery.core.app.data.dao.MediaSourceDao;
import app.album.dao.MediaSourceDaoImpl;
import gallery.core.app.data.dao.PreviewMediaItemDao;
import app.album.dao.AlbumMediaDao;
import app.album.dao.PreviewMediaDaoImpl;
import app.album.dao.ScreensaverAlbumDao;
import gallery.core.app.data.dao.SyncStatusDao;
import app.album.dao.SyncStatusDaoImpl;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class CloudGalleryDatabase_Impl extends CloudGalleryDatabase {

    /**
     * Each field stays null until its getter first runs and then holds that single DAO for the
     * rest of this database's life. Volatile lets the unlocked check in the getters see a DAO that
     * another thread built.
     */
    public volatile MediaSourceDao mediaSourceDao;
    public volatile MediaItemDao mediaItemDao;
    public volatile PreviewMediaItemDao previewMediaItemDao;
    public volatile AlbumDao albumDao;
    public volatile AlbumMediaItemDao albumMediaItemDao;
    public volatile ScreensaverAlbumDao screensaverAlbumDao;
    public volatile SyncStatusDao syncStatusDao;
    public static final int version;

    static {
        version = 0;
    }

    /**
     * Deletes every row of every table, then checkpoints the WAL and vacuums when no
     * transaction is open.
     */
    @Override
    public void clearAllTables() {
        // Room's check throws when this runs on the main thread, unless main-thread queries were
        // allowed in the configuration.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();

        try {
            // All seven deletes share one transaction, so either every table is emptied or, if a
            // statement throws, none of them is.
            super.beginTransaction();
            // The validated schema declares no foreign keys, so the order of these deletes does
            // not matter.
            db.execSQL("DELETE FROM `media_source`");
            db.execSQL("DELETE FROM `media_item`");
            db.execSQL("DELETE FROM `preview_media_item`");
            db.execSQL("DELETE FROM `album`");
            db.execSQL("DELETE FROM `album_media_item`");
            db.execSQL("DELETE FROM `screensaver_album`");
            db.execSQL("DELETE FROM `sync_status`");
            super.setTransactionSuccessful();
        } finally {
            // Everything in this finally block runs even when a delete throws, so the transaction
            // is always closed before the maintenance statements.
            super.endTransaction();
            SupportSQLiteDatabase _this = db;
            // A FULL checkpoint copies the write-ahead log back into the main database file. The
            // returned cursor is closed at once because only the side effect is wanted.
            db.query(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)")).close();
            SupportSQLiteDatabase db_ = _this;
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open. In that case the freed pages are not reclaimed here.
            if (!db_.inTransaction()) {
                db_.execSQL("VACUUM");
            }
        }
    }

    /**
     * Creates the open helper that creates, validates and migrates the database schema.
     *
     * @param config The configuration of the database.
     * @return The open helper built by the configured factory.
     * @throws IllegalArgumentException If the configuration has no context.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 8 is the schema version. RoomOpenHelper compares it with the version stored in the
        // file to decide between createAllTables, a migration, or a plain open.
        RoomOpenHelper.Delegate callback = new RoomOpenHelper.Delegate(8) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets this run on a file that already has some of the tables. The
                // columns, nullability and keys here must match onValidateSchema exactly, or the
                // next open fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `media_source` (`id` TEXT NOT NULL, `source_type` TEXT NOT NULL, `display_name` TEXT NOT NULL, `picture` TEXT, PRIMARY KEY(`id`))");
                SupportSQLiteDatabase _this = db;
                db.execSQL("CREATE TABLE IF NOT EXISTS `media_item` (`id` TEXT NOT NULL, `title` TEXT, `base_url` TEXT NOT NULL, `thumbnail_url` TEXT, `download_url` TEXT, `media_type` TEXT, `media_source_id` TEXT NOT NULL, `media_source_type` TEXT NOT NULL, `sync` INTEGER, PRIMARY KEY(`id`))");
                // This table has a composite key, so one media item may appear once per album but
                // never twice in the same album.
                _this.execSQL("CREATE TABLE IF NOT EXISTS `preview_media_item` (`media_source_id` TEXT NOT NULL, `media_item_id` TEXT NOT NULL, `album_id` TEXT NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`media_item_id`, `album_id`))");
                _this.execSQL("CREATE TABLE IF NOT EXISTS `album` (`id` TEXT NOT NULL, `title` TEXT, `base_url` TEXT NOT NULL, `thumbnail_url` TEXT, `media_source_id` TEXT NOT NULL, `media_items_count` INTEGER NOT NULL, `sync` INTEGER, PRIMARY KEY(`id`))");
                _this.execSQL("CREATE TABLE IF NOT EXISTS `album_media_item` (`media_item_id` TEXT NOT NULL, `album_id` TEXT NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`media_item_id`, `album_id`))");
                _this.execSQL("CREATE TABLE IF NOT EXISTS `screensaver_album` (`album_id` TEXT NOT NULL, `album_title` TEXT NOT NULL, `base_url` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `configured` INTEGER NOT NULL, `photos_count` INTEGER NOT NULL, PRIMARY KEY(`album_id`))");
                _this.execSQL("CREATE TABLE IF NOT EXISTS `sync_status` (`id` TEXT NOT NULL, `last_sync_date` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Room's bookkeeping table keeps the schema identity hash in the row with id 42.
                // On open, RoomOpenHelper compares that row with the hashes passed to it below to
                // detect a schema that differs from this code.
                _this.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _this.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c49f1150b8ff1dfaa72436a96330f18f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only the seven entity tables and leaves room_master_table in place. Used
                // when Room rebuilds the schema from scratch rather than migrating it.
                db.execSQL("DROP TABLE IF EXISTS `media_source`");
                SupportSQLiteDatabase _this = db;
                db.execSQL("DROP TABLE IF EXISTS `media_item`");
                _this.execSQL("DROP TABLE IF EXISTS `preview_media_item`");
                _this.execSQL("DROP TABLE IF EXISTS `album`");
                _this.execSQL("DROP TABLE IF EXISTS `album_media_item`");
                _this.execSQL("DROP TABLE IF EXISTS `screensaver_album`");
                _this.execSQL("DROP TABLE IF EXISTS `sync_status`");
                int version = CloudGalleryDatabase_Impl.version;
                if (CloudGalleryDatabase_Impl.this.mCallbacks != null) {
                    int size = CloudGalleryDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        Objects.requireNonNull(CloudGalleryDatabase_Impl.this.mCallbacks.get(i));
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                int version = CloudGalleryDatabase_Impl.version;
                if (CloudGalleryDatabase_Impl.this.mCallbacks != null) {
                    int size = CloudGalleryDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        Objects.requireNonNull(CloudGalleryDatabase_Impl.this.mCallbacks.get(i));
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored before the tracker is initialised because the tracker
                // runs its setup on this connection. Registered callbacks then get onOpen in list
                // order.
                CloudGalleryDatabase_Impl.this.mDatabase = db;
                CloudGalleryDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (CloudGalleryDatabase_Impl.this.mCallbacks != null) {
                    int size = CloudGalleryDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        RoomDatabase.Callback callback = CloudGalleryDatabase_Impl.this.mCallbacks.get(i);
                        callback.onOpen(db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes any full-text-search sync triggers before a migration runs. None of
                // these tables is a full-text table, and the shadow-table map below is empty.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Checks the tables one by one. For each, it builds the expected TableInfo, reads
                // the actual one from the file, and returns at the first mismatch with both
                // descriptions in the message. The Column arguments are name, SQL type, not-null
                // flag, 1-based position in the primary key (0 means not part of the key), default
                // value, and a trailing constant.
                HashMap _columns = new HashMap(4);
                _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columns.put("source_type", new TableInfo.Column("source_type", "TEXT", true, 0, null, 1));
                _columns.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, 1));
                _columns.put("picture", new TableInfo.Column("picture", "TEXT", false, 0, null, 1));
                // The two empty sets mean the table is expected to have no foreign keys and no
                // indices.
                TableInfo _info = new TableInfo("media_source", _columns, new HashSet(0), new HashSet(0));
                TableInfo _existing = TableInfo.read(db, "media_source");
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "media_source(com.cyvotra.cloudgallery.models.MediaSource).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                } else {
                    _columns = new HashMap(9);
                    _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                    _columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                    _columns.put("base_url", new TableInfo.Column("base_url", "TEXT", true, 0, null, 1));
                    _columns.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, 1));
                    _columns.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0, null, 1));
                    _columns.put("media_type", new TableInfo.Column("media_type", "TEXT", false, 0, null, 1));
                    _columns.put("media_source_id", new TableInfo.Column("media_source_id", "TEXT", true, 0, null, 1));
                    _columns.put("media_source_type", new TableInfo.Column("media_source_type", "TEXT", true, 0, null, 1));
                    // Here sync is nullable, matching `sync INTEGER` without NOT NULL in
                    // createAllTables. In preview_media_item and album_media_item it is NOT NULL
                    // and marked true.
                    _columns.put("sync", new TableInfo.Column("sync", "INTEGER", false, 0, null, 1));
                    _info = new TableInfo("media_item", _columns, new HashSet(0), new HashSet(0));
                    _existing = TableInfo.read(db, "media_item");
                    if (!_info.equals(_existing)) {
                        return new RoomOpenHelper.ValidationResult(false, "media_item(com.cyvotra.cloudgallery.models.MediaItem).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                    } else {
                        _columns = new HashMap(4);
                        _columns.put("media_source_id", new TableInfo.Column("media_source_id", "TEXT", true, 0, null, 1));
                        // Key positions 1 and 2 match PRIMARY KEY(`media_item_id`, `album_id`).
                        // Swapping them would make validation fail against a file created by
                        // createAllTables.
                        _columns.put("media_item_id", new TableInfo.Column("media_item_id", "TEXT", true, 1, null, 1));
                        _columns.put("album_id", new TableInfo.Column("album_id", "TEXT", true, 2, null, 1));
                        _columns.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0, null, 1));
                        _info = new TableInfo("preview_media_item", _columns, new HashSet(0), new HashSet(0));
                        _existing = TableInfo.read(db, "preview_media_item");
                        if (!_info.equals(_existing)) {
                            return new RoomOpenHelper.ValidationResult(false, "preview_media_item(com.cyvotra.cloudgallery.models.PreviewMediaItem).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                        } else {
                            _columns = new HashMap(7);
                            _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                            _columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                            _columns.put("base_url", new TableInfo.Column("base_url", "TEXT", true, 0, null, 1));
                            _columns.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, 1));
                            _columns.put("media_source_id", new TableInfo.Column("media_source_id", "TEXT", true, 0, null, 1));
                            _columns.put("media_items_count", new TableInfo.Column("media_items_count", "INTEGER", true, 0, null, 1));
                            _columns.put("sync", new TableInfo.Column("sync", "INTEGER", false, 0, null, 1));
                            _info = new TableInfo("album", _columns, new HashSet(0), new HashSet(0));
                            _existing = TableInfo.read(db, "album");
                            if (!_info.equals(_existing)) {
                                return new RoomOpenHelper.ValidationResult(false, "album(com.cyvotra.cloudgallery.models.Album).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                            } else {
                                _columns = new HashMap(3);
                                _columns.put("media_item_id", new TableInfo.Column("media_item_id", "TEXT", true, 1, null, 1));
                                _columns.put("album_id", new TableInfo.Column("album_id", "TEXT", true, 2, null, 1));
                                _columns.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0, null, 1));
                                _info = new TableInfo("album_media_item", _columns, new HashSet(0), new HashSet(0));
                                _existing = TableInfo.read(db, "album_media_item");
                                if (!_info.equals(_existing)) {
                                    return new RoomOpenHelper.ValidationResult(false, "album_media_item(com.cyvotra.cloudgallery.models.AlbumMediaItem).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                                } else {
                                    _columns = new HashMap(6);
                                    _columns.put("album_id", new TableInfo.Column("album_id", "TEXT", true, 1, null, 1));
                                    _columns.put("album_title", new TableInfo.Column("album_title", "TEXT", true, 0, null, 1));
                                    _columns.put("base_url", new TableInfo.Column("base_url", "TEXT", true, 0, null, 1));
                                    _columns.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", true, 0, null, 1));
                                    _columns.put("configured", new TableInfo.Column("configured", "INTEGER", true, 0, null, 1));
                                    _columns.put("photos_count", new TableInfo.Column("photos_count", "INTEGER", true, 0, null, 1));
                                    _info = new TableInfo("screensaver_album", _columns, new HashSet(0), new HashSet(0));
                                    _existing = TableInfo.read(db, "screensaver_album");
                                    if (!_info.equals(_existing)) {
                                        return new RoomOpenHelper.ValidationResult(false, "screensaver_album(com.cyvotra.cloudgallery.models.ScreensaverAlbum).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                                    } else {
                                        _columns = new HashMap(2);
                                        _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                                        _columns.put("last_sync_date", new TableInfo.Column("last_sync_date", "TEXT", true, 0, null, 1));
                                        _info = new TableInfo("sync_status", _columns, new HashSet(0), new HashSet(0));
                                        _existing = TableInfo.read(db, "sync_status");
                                        // The last table returns its own result. A valid result
                                        // with a null message is reached only when all seven
                                        // tables match.
                                        return !_info.equals(_existing) ? new RoomOpenHelper.ValidationResult(false, "sync_status(com.cyvotra.cloudgallery.models.SyncStatus).\n Expected:\n" + _info + "\n Found:\n" + _existing) : new RoomOpenHelper.ValidationResult(true, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        // The delegate is paired with the current identity hash and a second, older-format hash.
        // RoomOpenHelper accepts a stored hash equal to either one.
        RoomOpenHelper _openDelegate = new RoomOpenHelper(config, callback, "c49f1150b8ff1dfaa72436a96330f18f", "2fb253576742d8fc4d38aa2a565a720c");
        Context context = config.context;
        String name = config.name;
        // Checked before the factory is called, so a configuration without a context fails here
        // instead of inside the helper.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The helper opens a file with the configured name. A null name gives an in-memory
        // database.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(_openDelegate).build());
    }

    /**
     * Same double-checked pattern as every DAO getter. The unlocked read returns the cached DAO,
     * and otherwise the lock on this database re-checks and builds it. All seven getters share
     * this one monitor, so first calls to different DAOs also wait for each other.
     */
    @Override
    public AlbumDao albumDao() {
        AlbumDao _albumDao;
        if (this.albumDao != null) {
            return this.albumDao;
        } else {
            synchronized (this) {
                if (this.albumDao == null) {
                    this.albumDao = new AlbumDaoImpl(this);
                }

                // Read under the lock so the value returned is the one the locked check settled
                // on, whether this thread or another one created it.
                _albumDao = this.albumDao;
            }

            return _albumDao;
        }
    }

    @Override
    public AlbumMediaItemDao albumMediaItemDao() {
        AlbumMediaItemDao _albumMediaItemDao;
        if (this.albumMediaItemDao != null) {
            return this.albumMediaItemDao;
        } else {
            synchronized (this) {
                if (this.albumMediaItemDao == null) {
                    // The album-media DAO is built as AlbumMediaDao and receives this database as
                    // its source of connections.
                    this.albumMediaItemDao = new AlbumMediaDao(this);
                }

                _albumMediaItemDao = this.albumMediaItemDao;
            }

            return _albumMediaItemDao;
        }
    }

    @Override
    public MediaItemDao mediaItemDao() {
        MediaItemDao _mediaItemDao;
        if (this.mediaItemDao != null) {
            return this.mediaItemDao;
        } else {
            synchronized (this) {
                if (this.mediaItemDao == null) {
                    // The media item DAO is created on first use with this database, and the same
                    // object is returned on every later call.
                    this.mediaItemDao = new MediaItemDaoImpl(this);
                }

                _mediaItemDao = this.mediaItemDao;
            }

            return _mediaItemDao;
        }
    }

    /**
     * The empty shadow-table map reflects that there are no full-text tables, and the empty view
     * map that there are no views. The listed names must match the created tables exactly so the
     * tracker can report changes to each one.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, new String[]{"media_source", "media_item", "preview_media_item", "album", "album_media_item", "screensaver_album", "sync_status"});
    }

    @Override
    public MediaSourceDao mediaSourceDao() {
        MediaSourceDao _mediaSourceDao;
        if (this.mediaSourceDao != null) {
            return this.mediaSourceDao;
        } else {
            synchronized (this) {
                if (this.mediaSourceDao == null) {
                    // The media source DAO follows the same lazy pattern. Without the re-check
                    // under the lock, two threads could each create their own instance.
                    this.mediaSourceDao = new MediaSourceDaoImpl(this);
                }

                _mediaSourceDao = this.mediaSourceDao;
            }

            return _mediaSourceDao;
        }
    }

    @Override
    public PreviewMediaItemDao previewMediaItemDao() {
        PreviewMediaItemDao _previewMediaItemDao;
        if (this.previewMediaItemDao != null) {
            return this.previewMediaItemDao;
        } else {
            synchronized (this) {
                if (this.previewMediaItemDao == null) {
                    // The preview DAO is built as PreviewMediaDaoImpl and then cached in the
                    // volatile field.
                    this.previewMediaItemDao = new PreviewMediaDaoImpl(this);
                }

                _previewMediaItemDao = this.previewMediaItemDao;
            }

            return _previewMediaItemDao;
        }
    }

    @Override
    public ScreensaverAlbumDao screensaverAlbumDao() {
        ScreensaverAlbumDao _screensaverAlbumDao;
        if (this.screensaverAlbumDao != null) {
            return this.screensaverAlbumDao;
        } else {
            synchronized (this) {
                if (this.screensaverAlbumDao == null) {
                    // ScreensaverAlbumDao is constructed directly, since its class is concrete
                    // here rather than a separate implementation.
                    this.screensaverAlbumDao = new ScreensaverAlbumDao(this);
                }

                _screensaverAlbumDao = this.screensaverAlbumDao;
            }

            return _screensaverAlbumDao;
        }
    }

    @Override
    public SyncStatusDao syncStatusDao() {
        SyncStatusDao _syncStatusDao;
        if (this.syncStatusDao != null) {
            return this.syncStatusDao;
        } else {
            synchronized (this) {
                if (this.syncStatusDao == null) {
                    // The last of the seven getters, using the same lock and cache rules as the
                    // others.
                    this.syncStatusDao = new SyncStatusDaoImpl(this);
                }

                _syncStatusDao = this.syncStatusDao;
            }

            return _syncStatusDao;
        }
    }

}
