/*
 * Version 7 to 8 migration that tags each preview item with its media source, drops previews whose
 * media item no longer exists, and empties sync_status.
 */
package app.db.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;


public final class Migration7To8 extends Migration {
    public Migration7To8() {
        super(7,8);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        SupportSQLiteDatabase db = database;
        // Copy each preview item's media source id from its media item
        db.execSQL("ALTER TABLE preview_media_item ADD media_source_id TEXT NOT NULL DEFAULT ''");
        // IFNULL turns a missing media_item row into '' rather than NULL, which the NOT NULL
        // column would reject. The DELETE that follows removes exactly the rows left at ''.
        db.execSQL("UPDATE preview_media_item"
                + " SET media_source_id = IFNULL( ("
                + "                         SELECT m.media_source_id"
                + "                            FROM    media_item m"
                + "                            WHERE   m.id = preview_media_item.media_item_id"
                + "                            LIMIT 1"
                + "                       ), '') "
        );

        db.execSQL("DELETE FROM preview_media_item WHERE media_source_id = ''");
        // Every sync_status row is removed, whatever its id.
        db.execSQL("DELETE FROM sync_status");
    }
}
