package app.db.migrations;

/**
 * Upgrades schema 1 to 2 by adding two new tables, so no existing rows need copying or converting.
 */
public final class Migration1To2 extends g.t.a0.a {
    public Migration1To2() {
        super(1, 2);
    }

    @Override
    public void a(g.v.a.b database) {
        g.v.a.g.a db = (g.v.a.g.a)database;
        db.e.execSQL("CREATE TABLE screensaver_album"
                + " (album_id TEXT NOT NULL, album_title TEXT NOT NULL,"
                + " base_url TEXT NOT NULL, thumbnail_url TEXT NOT NULL,"
                + " configured INTEGER NOT NULL, photos_count INTEGER NOT NULL,"
                + " PRIMARY KEY(album_id) )");
        db.e.execSQL("CREATE TABLE sync_status"
                + " (id TEXT NOT NULL, last_sync_date TEXT NOT NULL,"
                + " PRIMARY KEY(id) )");
    }
}
