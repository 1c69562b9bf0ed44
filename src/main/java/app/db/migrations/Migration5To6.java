package app.db.migrations;

public final class Migration5To6 extends g.t.a0.a {
    public Migration5To6() {
        super(5,6);
    }

    @Override
    public void a(g.v.a.b database) {
        g.v.a.g.a db = (g.v.a.g.a) database;
        // The default 0 lets existing rows satisfy NOT NULL before the backfill runs.
        db.e.execSQL("ALTER TABLE album ADD media_items_count INTEGER NOT NULL DEFAULT 0");
        // Albums with no album_media_item rows get COUNT 0.
        db.e.execSQL("UPDATE album"
                + " SET media_items_count = ("
                + "    SELECT COUNT(1)"
                + "               FROM    album_media_item am"
                + "               WHERE   am.album_id = album.id"
                + ") "
        );
    }
}
