package app.db.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;


public final class Migration6To7 extends Migration {
    public Migration6To7() {
        super(6,7);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        SupportSQLiteDatabase db = database;
        // The composite key allows one preview row per item per album.
        db.execSQL("CREATE TABLE preview_media_item ("
                + "    media_item_id TEXT NOT NULL,"
                + "    album_id TEXT NOT NULL,"
                + "    sync INTEGER NOT NULL,"
                + "  PRIMARY KEY(media_item_id, album_id)"
                + "  )"
        );
        // The subquery picks the first ten items of the outer row's album by title, counting only
        // items with a media_item row. DISTINCT keeps duplicate links from violating the key.
        db.execSQL(" INSERT INTO preview_media_item (media_item_id, album_id, sync)"
                + "  SELECT DISTINCT"
                + "    am.media_item_id,"
                + "    am.album_id,"
                + "    am.sync"
                + "  FROM    album_media_item am"
                + "  WHERE am.media_item_id IN ("
                + "   SELECT DISTINCT am2.media_item_id"
                + "   FROM    album_media_item am2"
                + "    INNER JOIN media_item m ON m.id = am2.media_item_id"
                + "   WHERE   am2.album_id = am.album_id"
                + "    ORDER BY m.title"
                + "   LIMIT 10"
                + "  )"
        );
    }
}
