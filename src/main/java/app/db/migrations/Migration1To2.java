/*
 * Room migration from schema version 1 to 2 that adds two empty tables and touches no existing
 * rows: screensaver_album, keyed by album_id, and sync_status, keyed by id. Every column is
 * declared NOT NULL.
 */
package app.db.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;


public final class Migration1To2 extends Migration {
    public Migration1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        SupportSQLiteDatabase db = database;
        db.execSQL("CREATE TABLE screensaver_album"
                + " (album_id TEXT NOT NULL, album_title TEXT NOT NULL,"
                + " base_url TEXT NOT NULL, thumbnail_url TEXT NOT NULL,"
                + " configured INTEGER NOT NULL, photos_count INTEGER NOT NULL,"
                + " PRIMARY KEY(album_id) )");
        db.execSQL("CREATE TABLE sync_status"
                + " (id TEXT NOT NULL, last_sync_date TEXT NOT NULL,"
                + " PRIMARY KEY(id) )");
    }
}
