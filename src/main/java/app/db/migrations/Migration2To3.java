/*
 * Version 2 to 3 migration that adds a source type column to media items and fills it from each
 * item's media source.
 */
package app.db.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;


public final class Migration2To3 extends Migration {
    public Migration2To3() {
        super(2,3);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        SupportSQLiteDatabase db = database;
        // The column is added with default '' so that existing rows satisfy NOT NULL before the
        // UPDATE below sets their real value.
        db.execSQL("ALTER TABLE media_item ADD media_source_type TEXT NOT NULL DEFAULT ''");
        // The correlated subquery finds the media_source row whose id matches the item's
        // media_source_id, and LIMIT 1 keeps the result to a single value.
        db.execSQL("UPDATE media_item"
                + " SET media_source_type = "
                + " ("
                + "     SELECT  ms.source_type "
                + "             FROM    media_source ms"
                + "             WHERE   ms.id = media_item.media_source_id"
                + "             LIMIT   1"
                + " ) "
        );
    }
}
