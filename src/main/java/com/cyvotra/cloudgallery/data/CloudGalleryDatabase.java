/*
 * Builds one shared Room database for the whole process. It exposes seven DAO accessors and leaves
 * their implementation to the concrete subclass. Callers reach it through
 * companion.getInstance(context). The first call builds the database under a lock, and every later
 * call returns the cached volatile instance without locking. The builder registers seven migration
 * objects so Room can bring an older database file forward to the current schema instead of
 * failing to open it.
 */
package com.cyvotra.cloudgallery.data;

import android.content.Context;

import app.album.dao.AlbumDao;
import app.album.dao.AlbumMediaItemDao;
import gallery.core.app.data.dao.MediaItemDao;
import gallery.core.app.data.dao.MediaSourceDao;
import gallery.core.app.data.dao.PreviewMediaItemDao;
import app.album.dao.ScreensaverAlbumDao;
import gallery.core.app.data.dao.SyncStatusDao;
import app.db.migrations.Migration1To2;
import app.db.migrations.Migration2To3;
import app.db.migrations.Migration3To4;
import app.db.migrations.Migration4To5;
import app.db.migrations.Migration5To6;
import app.db.migrations.Migration6To7;
import app.db.migrations.Migration7To8;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CloudGalleryDatabase extends RoomDatabase {

    /**
     * Volatile so that a database assigned inside the lock is fully visible to threads that read
     * it on the unlocked fast path.
     */
    public static volatile CloudGalleryDatabase instance;
    public static final Companion companion = new Companion(null);

    public abstract AlbumDao albumDao();

    public abstract AlbumMediaItemDao albumMediaItemDao();

    public abstract MediaItemDao mediaItemDao();

    public abstract MediaSourceDao mediaSourceDao();

    public abstract PreviewMediaItemDao previewMediaItemDao();

    public abstract ScreensaverAlbumDao screensaverAlbumDao();

    public abstract SyncStatusDao syncStatusDao();

    public static final class Companion {

        public Companion(DefaultConstructorMarker $constructor_marker) {
        }

        /**
         * The application context is passed to Room so the singleton never holds on to the
         * caller's shorter-lived context.
         */
        public final CloudGalleryDatabase getInstance(Context context) {
            CloudGalleryDatabase instance;
            if ((instance = CloudGalleryDatabase.instance) != null) {
                return instance;
            } else {
                // Locks on the single static Companion object, so concurrent first callers build
                // the database one at a time and only the first one builds it.
                synchronized (this) {
                    // Another thread may have built it while this one waited for the lock.
                    if (CloudGalleryDatabase.instance != null) {
                        return CloudGalleryDatabase.instance;
                    }
                    // Migrations are keyed by their start and end versions, and Room chains them
                    // one after another when the file on disk is older.
                    RoomDatabase.Builder<CloudGalleryDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), CloudGalleryDatabase.class, "cloud_gallery_database.db")
                            .addMigrations(new Migration1To2())
                            .addMigrations(new Migration2To3())
                            .addMigrations(new Migration3To4())
                            .addMigrations(new Migration4To5())
                            .addMigrations(new Migration5To6())
                            .addMigrations(new Migration6To7())
                            .addMigrations(new Migration7To8());

                    RoomDatabase roomDb = builder.build();
                    // Publishing the instance inside the lock means the fast-path check sees it
                    // before any other thread could start a second build.
                    return CloudGalleryDatabase.instance = (CloudGalleryDatabase) roomDb;
                }
            }
        }

    }
}
