package app.album.dao;

import android.database.Cursor;

import app.album.model.MediaItem;

import g.r.m;
import g.t.b0.b;
import g.t.t;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Maps every row of the bound statement to a MediaItem. The same statement is reused for each
 * call.
 */
public class ListPreviewMediaItems implements Callable {
    public final PreviewMediaDaoImpl dao;
    public final t statement;

    public ListPreviewMediaItems(PreviewMediaDaoImpl dao, t statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public Object call() {
        Cursor query = b.b(dao.database, statement, false, null);
        try {
            int columnIndexOrThrow = m.i(query, "id");
            int columnIndexOrThrow2 = m.i(query, "title");
            int columnIndexOrThrow3 = m.i(query, "base_url");
            int columnIndexOrThrow4 = m.i(query, "thumbnail_url");
            int columnIndexOrThrow5 = m.i(query, "download_url");
            int columnIndexOrThrow6 = m.i(query, "media_type");
            int columnIndexOrThrow7 = m.i(query, "media_source_id");
            int columnIndexOrThrow8 = m.i(query, "media_source_type");
            int columnIndexOrThrow9 = m.i(query, "sync");
            // Sized to the row count up front. An empty cursor gives an empty list.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // A SQL NULL sync becomes a null Boolean, and any non-zero integer becomes true.
                arrayList.add(new MediaItem(query.getString(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getString(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : Boolean.valueOf(query.getInt(columnIndexOrThrow9) != 0)));
            }
            return arrayList;
        } finally {
            // Closed even when a column lookup or row mapping throws.
            query.close();
        }
    }

    @Override
    public void finalize() {
        // Statement cleanup waits for garbage collection of this callable, not for the end of
        // call().
        statement.s();
    }
}
