package app.album.dao;

import android.database.Cursor;

import app.album.model.MediaItem;

import g.r.m;
import g.t.b0.b;
import g.t.t;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Same row-to-MediaItem mapping as ListPreviewMediaItems, but reached through its own class. The
 * statement is reused for each call.
 */
public class ListPreviewMediaItemsAlt implements Callable {
    public final PreviewMediaDaoImpl dao;
    public final t statement;

    public ListPreviewMediaItemsAlt(PreviewMediaDaoImpl dao, t statement) {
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
            // Sized to the row count. With no rows the result is an empty list.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // SQL NULL in sync maps to a null Boolean, and any non-zero value maps to true.
                arrayList.add(new MediaItem(query.getString(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getString(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : Boolean.valueOf(query.getInt(columnIndexOrThrow9) != 0)));
            }
            return arrayList;
        } finally {
            // Closed on every path, including when mapping a row throws.
            query.close();
        }
    }

    @Override
    public void finalize() {
        // The statement is cleaned up only when this callable is garbage collected.
        statement.s();
    }
}
