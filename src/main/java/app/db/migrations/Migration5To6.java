/*
 * Version 5 to 6 migration that adds a per-album media item count, defaulting to 0, and then fills
 * it from the album_media_item link table.
 */
package app.db.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;


public final class Migration5To6 extends Migration {
    public Migration5To6() {
        super(5,6);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        SupportSQLiteDatabase db = database;
        db.execSQL("ALTER TABLE album ADD media_items_count INTEGER NOT NULL DEFAULT 0");
        // COUNT(1) counts the link rows for the album, so an album with no links gets 0 and a
        // repeated link is counted each time.
        db.execSQL("UPDATE album"
                + " SET media_items_count = ("
                + "    SELECT COUNT(1)"
                + "               FROM    album_media_item am"
                + "               WHERE   am.album_id = album.id"
                + ") "
        );
    }
}
