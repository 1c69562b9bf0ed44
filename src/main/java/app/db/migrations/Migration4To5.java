package app.db.migrations;

public final class Migration4To5 extends g.t.a0.a {
    public Migration4To5() {
        super(4,5);
    }

    @Override
    public void a(g.v.a.b database) {
        g.v.a.g.a db = (g.v.a.g.a) database;
        db.e.execSQL("ALTER TABLE media_item ADD download_url TEXT NULL");
        // Google Photos items get the base URL plus '=d' for photos or '=dv' for videos; other
        // media types get NULL.
        db.e.execSQL("UPDATE media_item"
                + " SET download_url = CASE media_type WHEN 'PHOTO' THEN base_url || '=d' WHEN 'VIDEO' THEN base_url || '=dv' END"
                + " WHERE media_source_type = 'GooglePhotos' "
        );
        db.e.execSQL("UPDATE media_item"
                + " SET download_url = base_url"
                + " WHERE media_source_type = 'Flickr' "
        );
    }
}
