/*
 * Version 4 to 5 migration that adds a nullable download_url to media items and derives it from
 * base_url according to the item's source type.
 */
package app.db.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;


public final class Migration4To5 extends Migration {
    public Migration4To5() {
        super(4,5);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        SupportSQLiteDatabase db = database;
        db.execSQL("ALTER TABLE media_item ADD download_url TEXT NULL");
        // A Google Photos PHOTO whose base_url is 'X' gets 'X=d', and a VIDEO gets 'X=dv'. Any
        // other media type falls through the CASE, which has no ELSE, and stays NULL.
        db.execSQL("UPDATE media_item"
                + " SET download_url = CASE media_type WHEN 'PHOTO' THEN base_url || '=d' WHEN 'VIDEO' THEN base_url || '=dv' END"
                + " WHERE media_source_type = 'GooglePhotos' "
        );
        // Flickr items reuse base_url unchanged, and items from any other source keep NULL.
        db.execSQL("UPDATE media_item"
                + " SET download_url = base_url"
                + " WHERE media_source_type = 'Flickr' "
        );
    }
}
