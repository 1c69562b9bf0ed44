package app.db.migrations;

public final class Migration3To4 extends g.t.a0.a {
    public Migration3To4() {
        super(3,4);
    }

    @Override
    public void a(g.v.a.b database) {
        g.v.a.g.a db = (g.v.a.g.a) database;
        // Only Flickr sources get the bundled round icon; other pictures stay unchanged.
        db.e.execSQL("UPDATE media_source"
                + " SET picture = 'android.resource://photoapp.example/drawable/ic_flickr_round'"
                + " WHERE source_type = 'Flickr' "
        );
    }
}
