package com.cyvotra.cloudgallery.data;

import android.content.Context;

import app.album.dao.AlbumDao;
import app.album.dao.AlbumDaoImpl;
import app.album.dao.AlbumMediaItemDao;
import gallery.core.app.data.dao.AlbumMediaItemDaoImpl;
import gallery.core.app.data.dao.MediaItemDao;
import app.album.dao.MediaItemDaoImpl;
import gallery.core.app.data.dao.MediaSourceDao;
import app.album.dao.MediaSourceDaoImpl;
import gallery.core.app.data.dao.PreviewMediaItemDao;
import gallery.core.app.data.dao.PreviewMediaItemDaoImpl;
import app.album.dao.ScreensaverAlbumDao;
import gallery.core.app.data.dao.ScreensaverAlbumDaoImpl;
import gallery.core.app.data.dao.SyncStatusDao;
import app.album.dao.SyncStatusDaoImpl;

import g.t.j_2;
import g.t.l_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Table names appear in clearAllTables, createAllTables, dropAllTables, onValidateSchema and
 * createInvalidationTracker, and must be kept in step across all five.
 */
public final class CloudGalleryDatabase_Impl extends CloudGalleryDatabase {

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
        // Must be called off the main thread; the assertion runs before any database work.
        super.assertNotMainThread();
        g.v.a.b db = super.getOpenHelper().E();

        try {
            // All seven DELETEs share one transaction, so if any of them throws before
            // setTransactionSuccessful, none of the deletions is kept.
            super.beginTransaction();
            ((g.v.a.g.a) db).e.execSQL("DELETE FROM `media_source`");
            ((g.v.a.g.a) db).e.execSQL("DELETE FROM `media_item`");
            ((g.v.a.g.a) db).e.execSQL("DELETE FROM `preview_media_item`");
            ((g.v.a.g.a) db).e.execSQL("DELETE FROM `album`");
            ((g.v.a.g.a) db).e.execSQL("DELETE FROM `album_media_item`");
            ((g.v.a.g.a) db).e.execSQL("DELETE FROM `screensaver_album`");
            ((g.v.a.g.a) db).e.execSQL("DELETE FROM `sync_status`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs first because SQLite refuses VACUUM inside a transaction. Being
            // in finally, the checkpoint and vacuum also run when a DELETE threw.
            super.endTransaction();
            g.v.a.g.a _this = (g.v.a.g.a) db;
            ((g.v.a.g.a) db).i(new g.v.a.a("PRAGMA wal_checkpoint(FULL)")).close();
            g.v.a.g.a db_ = _this;
            if (!db_.f()) {
                db_.e.execSQL("VACUUM");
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
    public g.v.a.c createOpenHelper(g.t.c config) {
        g.t.s.a callback = new g.t.s.a(8) {
            @Override
            public void createAllTables(g.v.a.b db) {
                ((g.v.a.g.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS `media_source` (`id` TEXT NOT NULL, `source_type` TEXT NOT NULL, `display_name` TEXT NOT NULL, `picture` TEXT, PRIMARY KEY(`id`))");
                g.v.a.g.a _this = (g.v.a.g.a) db;
                ((g.v.a.g.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS `media_item` (`id` TEXT NOT NULL, `title` TEXT, `base_url` TEXT NOT NULL, `thumbnail_url` TEXT, `download_url` TEXT, `media_type` TEXT, `media_source_id` TEXT NOT NULL, `media_source_type` TEXT NOT NULL, `sync` INTEGER, PRIMARY KEY(`id`))");
                // The composite key allows one row per item and album pair, so the same media item
                // can appear under several albums. album_media_item uses the same key.
                _this.e.execSQL("CREATE TABLE IF NOT EXISTS `preview_media_item` (`media_source_id` TEXT NOT NULL, `media_item_id` TEXT NOT NULL, `album_id` TEXT NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`media_item_id`, `album_id`))");
                _this.e.execSQL("CREATE TABLE IF NOT EXISTS `album` (`id` TEXT NOT NULL, `title` TEXT, `base_url` TEXT NOT NULL, `thumbnail_url` TEXT, `media_source_id` TEXT NOT NULL, `media_items_count` INTEGER NOT NULL, `sync` INTEGER, PRIMARY KEY(`id`))");
                _this.e.execSQL("CREATE TABLE IF NOT EXISTS `album_media_item` (`media_item_id` TEXT NOT NULL, `album_id` TEXT NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`media_item_id`, `album_id`))");
                _this.e.execSQL("CREATE TABLE IF NOT EXISTS `screensaver_album` (`album_id` TEXT NOT NULL, `album_title` TEXT NOT NULL, `base_url` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `configured` INTEGER NOT NULL, `photos_count` INTEGER NOT NULL, PRIMARY KEY(`album_id`))");
                _this.e.execSQL("CREATE TABLE IF NOT EXISTS `sync_status` (`id` TEXT NOT NULL, `last_sync_date` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // The identity hash written here must equal the first hash passed to the open
                // delegate below. Any schema change requires updating both.
                _this.e.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _this.e.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c49f1150b8ff1dfaa72436a96330f18f')");
            }

            @Override
            public void dropAllTables(g.v.a.b db) {
                ((g.v.a.g.a) db).e.execSQL("DROP TABLE IF EXISTS `media_source`");
                g.v.a.g.a _this = (g.v.a.g.a) db;
                ((g.v.a.g.a) db).e.execSQL("DROP TABLE IF EXISTS `media_item`");
                _this.e.execSQL("DROP TABLE IF EXISTS `preview_media_item`");
                _this.e.execSQL("DROP TABLE IF EXISTS `album`");
                _this.e.execSQL("DROP TABLE IF EXISTS `album_media_item`");
                _this.e.execSQL("DROP TABLE IF EXISTS `screensaver_album`");
                _this.e.execSQL("DROP TABLE IF EXISTS `sync_status`");
                int version = CloudGalleryDatabase_Impl.version;
                if (CloudGalleryDatabase_Impl.this.mCallbacks != null) {
                    int size = CloudGalleryDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        Objects.requireNonNull(CloudGalleryDatabase_Impl.this.mCallbacks.get(i));
                    }
                }

            }

            @Override
            public void onCreate(g.v.a.b db) {
                int version = CloudGalleryDatabase_Impl.version;
                if (CloudGalleryDatabase_Impl.this.mCallbacks != null) {
                    int size = CloudGalleryDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        Objects.requireNonNull(CloudGalleryDatabase_Impl.this.mCallbacks.get(i));
                    }
                }

            }

            @Override
            public void onOpen(g.v.a.b db) {
                // The database reference and invalidation tracker are set before the registered
                // callbacks run, so those callbacks can already query.
                CloudGalleryDatabase_Impl.this.mDatabase = db;
                CloudGalleryDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (CloudGalleryDatabase_Impl.this.mCallbacks != null) {
                    int size = CloudGalleryDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        l_2.b callback = CloudGalleryDatabase_Impl.this.mCallbacks.get(i);
                        callback.a(db);
                    }
                }

            }

            @Override
            public void onPreMigrate(g.v.a.b db) {
                g.t.b0.b.a(db);
            }

            @Override
            public void onPostMigrate(g.v.a.b db) {
            }

            @Override
            public g.t.s.b onValidateSchema(g.v.a.b db) {
                // Each column entry must match the CREATE TABLE statement above. The boolean
                // matches NOT NULL, and the fourth argument gives the column's position in the
                // primary key, with 0 meaning not part of it. Changing a column in only one place
                // makes validation fail.
                HashMap _columns = new HashMap(4);
                _columns.put("id", new g.t.b0.d_2.a("id", "TEXT", true, 1, null, 1));
                _columns.put("source_type", new g.t.b0.d_2.a("source_type", "TEXT", true, 0, null, 1));
                _columns.put("display_name", new g.t.b0.d_2.a("display_name", "TEXT", true, 0, null, 1));
                _columns.put("picture", new g.t.b0.d_2.a("picture", "TEXT", false, 0, null, 1));
                g.t.b0.d_2 _info = new g.t.b0.d_2("media_source", _columns, new HashSet(0), new HashSet(0));
                g.t.b0.d_2 _existing = g.t.b0.d_2.a(db, "media_source");
                // Validation stops at the first mismatching table. The message names the table and
                // its model class and shows the expected and found definitions side by side.
                if (!_info.equals(_existing)) {
                    return new g.t.s.b(false, "media_source(com.cyvotra.cloudgallery.models.MediaSource).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                } else {
                    _columns = new HashMap(9);
                    _columns.put("id", new g.t.b0.d_2.a("id", "TEXT", true, 1, null, 1));
                    _columns.put("title", new g.t.b0.d_2.a("title", "TEXT", false, 0, null, 1));
                    _columns.put("base_url", new g.t.b0.d_2.a("base_url", "TEXT", true, 0, null, 1));
                    _columns.put("thumbnail_url", new g.t.b0.d_2.a("thumbnail_url", "TEXT", false, 0, null, 1));
                    _columns.put("download_url", new g.t.b0.d_2.a("download_url", "TEXT", false, 0, null, 1));
                    _columns.put("media_type", new g.t.b0.d_2.a("media_type", "TEXT", false, 0, null, 1));
                    _columns.put("media_source_id", new g.t.b0.d_2.a("media_source_id", "TEXT", true, 0, null, 1));
                    _columns.put("media_source_type", new g.t.b0.d_2.a("media_source_type", "TEXT", true, 0, null, 1));
                    _columns.put("sync", new g.t.b0.d_2.a("sync", "INTEGER", false, 0, null, 1));
                    _info = new g.t.b0.d_2("media_item", _columns, new HashSet(0), new HashSet(0));
                    _existing = g.t.b0.d_2.a(db, "media_item");
                    if (!_info.equals(_existing)) {
                        return new g.t.s.b(false, "media_item(com.cyvotra.cloudgallery.models.MediaItem).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                    } else {
                        _columns = new HashMap(4);
                        _columns.put("media_source_id", new g.t.b0.d_2.a("media_source_id", "TEXT", true, 0, null, 1));
                        // Positions 1 and 2 follow PRIMARY KEY(`media_item_id`, `album_id`);
                        // swapping them would not match the created table.
                        _columns.put("media_item_id", new g.t.b0.d_2.a("media_item_id", "TEXT", true, 1, null, 1));
                        _columns.put("album_id", new g.t.b0.d_2.a("album_id", "TEXT", true, 2, null, 1));
                        _columns.put("sync", new g.t.b0.d_2.a("sync", "INTEGER", true, 0, null, 1));
                        _info = new g.t.b0.d_2("preview_media_item", _columns, new HashSet(0), new HashSet(0));
                        _existing = g.t.b0.d_2.a(db, "preview_media_item");
                        if (!_info.equals(_existing)) {
                            return new g.t.s.b(false, "preview_media_item(com.cyvotra.cloudgallery.models.PreviewMediaItem).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                        } else {
                            _columns = new HashMap(7);
                            _columns.put("id", new g.t.b0.d_2.a("id", "TEXT", true, 1, null, 1));
                            _columns.put("title", new g.t.b0.d_2.a("title", "TEXT", false, 0, null, 1));
                            _columns.put("base_url", new g.t.b0.d_2.a("base_url", "TEXT", true, 0, null, 1));
                            _columns.put("thumbnail_url", new g.t.b0.d_2.a("thumbnail_url", "TEXT", false, 0, null, 1));
                            _columns.put("media_source_id", new g.t.b0.d_2.a("media_source_id", "TEXT", true, 0, null, 1));
                            _columns.put("media_items_count", new g.t.b0.d_2.a("media_items_count", "INTEGER", true, 0, null, 1));
                            _columns.put("sync", new g.t.b0.d_2.a("sync", "INTEGER", false, 0, null, 1));
                            _info = new g.t.b0.d_2("album", _columns, new HashSet(0), new HashSet(0));
                            _existing = g.t.b0.d_2.a(db, "album");
                            if (!_info.equals(_existing)) {
                                return new g.t.s.b(false, "album(com.cyvotra.cloudgallery.models.Album).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                            } else {
                                _columns = new HashMap(3);
                                _columns.put("media_item_id", new g.t.b0.d_2.a("media_item_id", "TEXT", true, 1, null, 1));
                                _columns.put("album_id", new g.t.b0.d_2.a("album_id", "TEXT", true, 2, null, 1));
                                _columns.put("sync", new g.t.b0.d_2.a("sync", "INTEGER", true, 0, null, 1));
                                _info = new g.t.b0.d_2("album_media_item", _columns, new HashSet(0), new HashSet(0));
                                _existing = g.t.b0.d_2.a(db, "album_media_item");
                                if (!_info.equals(_existing)) {
                                    return new g.t.s.b(false, "album_media_item(com.cyvotra.cloudgallery.models.AlbumMediaItem).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                                } else {
                                    _columns = new HashMap(6);
                                    _columns.put("album_id", new g.t.b0.d_2.a("album_id", "TEXT", true, 1, null, 1));
                                    _columns.put("album_title", new g.t.b0.d_2.a("album_title", "TEXT", true, 0, null, 1));
                                    _columns.put("base_url", new g.t.b0.d_2.a("base_url", "TEXT", true, 0, null, 1));
                                    _columns.put("thumbnail_url", new g.t.b0.d_2.a("thumbnail_url", "TEXT", true, 0, null, 1));
                                    _columns.put("configured", new g.t.b0.d_2.a("configured", "INTEGER", true, 0, null, 1));
                                    _columns.put("photos_count", new g.t.b0.d_2.a("photos_count", "INTEGER", true, 0, null, 1));
                                    _info = new g.t.b0.d_2("screensaver_album", _columns, new HashSet(0), new HashSet(0));
                                    _existing = g.t.b0.d_2.a(db, "screensaver_album");
                                    if (!_info.equals(_existing)) {
                                        return new g.t.s.b(false, "screensaver_album(com.cyvotra.cloudgallery.models.ScreensaverAlbum).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                                    } else {
                                        _columns = new HashMap(2);
                                        _columns.put("id", new g.t.b0.d_2.a("id", "TEXT", true, 1, null, 1));
                                        _columns.put("last_sync_date", new g.t.b0.d_2.a("last_sync_date", "TEXT", true, 0, null, 1));
                                        _info = new g.t.b0.d_2("sync_status", _columns, new HashSet(0), new HashSet(0));
                                        _existing = g.t.b0.d_2.a(db, "sync_status");
                                        // Success is reported only after all seven tables match.
                                        return !_info.equals(_existing) ? new g.t.s.b(false, "sync_status(com.cyvotra.cloudgallery.models.SyncStatus).\n Expected:\n" + _info + "\n Found:\n" + _existing) : new g.t.s.b(true, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        // The first hash is the same string stored in room_master_table by createAllTables.
        g.t.s _openDelegate = new g.t.s(config, callback, "c49f1150b8ff1dfaa72436a96330f18f", "2fb253576742d8fc4d38aa2a565a720c");
        Context context = config.b;
        String name = config.c;
        // The delegate is already built at this point, but nothing is opened until the factory
        // call, so a missing context fails before any file access.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return config.a.a(new g.v.a.c.b(context, name, _openDelegate, false));
    }

    @Override
    public AlbumDao albumDao() {
        AlbumDao _albumDao;
        // Created lazily, once per database object. The volatile field plus the re-check under the
        // lock keep two threads from each creating their own DAO.
        if (this.albumDao != null) {
            return this.albumDao;
        } else {
            synchronized (this) {
                if (this.albumDao == null) {
                    this.albumDao = new AlbumDaoImpl(this);
                }

                _albumDao = this.albumDao;
            }

            return _albumDao;
        }
    }

    @Override
    public AlbumMediaItemDao albumMediaItemDao() {
        AlbumMediaItemDao _albumMediaItemDao;
        // Same lazy, lock-guarded creation as albumDao().
        if (this.albumMediaItemDao != null) {
            return this.albumMediaItemDao;
        } else {
            synchronized (this) {
                if (this.albumMediaItemDao == null) {
                    this.albumMediaItemDao = new AlbumMediaItemDaoImpl(this);
                }

                _albumMediaItemDao = this.albumMediaItemDao;
            }

            return _albumMediaItemDao;
        }
    }

    @Override
    public MediaItemDao mediaItemDao() {
        MediaItemDao _mediaItemDao;
        // Same lazy, lock-guarded creation as albumDao().
        if (this.mediaItemDao != null) {
            return this.mediaItemDao;
        } else {
            synchronized (this) {
                if (this.mediaItemDao == null) {
                    this.mediaItemDao = new MediaItemDaoImpl(this);
                }

                _mediaItemDao = this.mediaItemDao;
            }

            return _mediaItemDao;
        }
    }

    @Override
    public j_2 createInvalidationTracker() {
        // The schema has no shadow tables and no views, so both maps stay empty.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Must name the same seven tables as createAllTables; a table added to the schema but left
        // out here would not be listed.
        return new j_2(this, shadowTablesMap, viewTables, new String[]{"media_source", "media_item", "preview_media_item", "album", "album_media_item", "screensaver_album", "sync_status"});
    }

    @Override
    public MediaSourceDao mediaSourceDao() {
        MediaSourceDao _mediaSourceDao;
        // Same lazy, lock-guarded creation as albumDao().
        if (this.mediaSourceDao != null) {
            return this.mediaSourceDao;
        } else {
            synchronized (this) {
                if (this.mediaSourceDao == null) {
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
        // Same lazy, lock-guarded creation as albumDao().
        if (this.previewMediaItemDao != null) {
            return this.previewMediaItemDao;
        } else {
            synchronized (this) {
                if (this.previewMediaItemDao == null) {
                    this.previewMediaItemDao = new PreviewMediaItemDaoImpl(this);
                }

                _previewMediaItemDao = this.previewMediaItemDao;
            }

            return _previewMediaItemDao;
        }
    }

    @Override
    public ScreensaverAlbumDao screensaverAlbumDao() {
        ScreensaverAlbumDao _screensaverAlbumDao;
        // Same lazy, lock-guarded creation as albumDao().
        if (this.screensaverAlbumDao != null) {
            return this.screensaverAlbumDao;
        } else {
            synchronized (this) {
                if (this.screensaverAlbumDao == null) {
                    this.screensaverAlbumDao = new ScreensaverAlbumDaoImpl(this);
                }

                _screensaverAlbumDao = this.screensaverAlbumDao;
            }

            return _screensaverAlbumDao;
        }
    }

    @Override
    public SyncStatusDao syncStatusDao() {
        SyncStatusDao _syncStatusDao;
        // Same lazy, lock-guarded creation as albumDao().
        if (this.syncStatusDao != null) {
            return this.syncStatusDao;
        } else {
            synchronized (this) {
                if (this.syncStatusDao == null) {
                    this.syncStatusDao = new SyncStatusDaoImpl(this);
                }

                _syncStatusDao = this.syncStatusDao;
            }

            return _syncStatusDao;
        }
    }

}
