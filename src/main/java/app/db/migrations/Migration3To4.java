/*
 * Version 3 to 4 migration that sets the picture of every media source whose source_type is
 * 'Flickr' to an Android drawable resource URI; sources of other types keep their picture.
 */
package app.db.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;


public final class Migration3To4 extends Migration {
    public Migration3To4() {
        super(3,4);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        SupportSQLiteDatabase db = database;
        db.execSQL("UPDATE media_source"
                + " SET picture = 'android.resource://com.cyvotra.cloudgallery/drawable/ic_flickr_round'"
                + " WHERE source_type = 'Flickr' "
        );
    }
}
