/*
 * Queries PreviewMediaDaoImpl's database with the supplied RoomSQLiteQuery and builds one
 * MediaItem per row, reading nine named columns. It returns the items as an ArrayList in the order
 * the cursor yields them. The query is kept and released only from finalize, so repeated calls
 * reuse it.
 */
package app.album.dao;

import android.database.Cursor;

import app.album.model.MediaItem;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ListPreviewMediaItemsAlt implements Callable {
    public final PreviewMediaDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public ListPreviewMediaItemsAlt(PreviewMediaDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public Object call() {
        // The false flag tells Room to use the cursor directly rather than a copied one, and no
        // cancellation signal is supplied.
        Cursor query = DBUtil.query(dao.database, statement, false, null);
        try {
            // Column indexes are resolved once before the row loop, and a missing column raises an
            // exception that aborts the call.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "base_url");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "thumbnail_url");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "download_url");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "media_type");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "media_source_id");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "media_source_type");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "sync");
            // The list's initial capacity equals the number of rows, so adding them never resizes
            // it.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // The ninth argument maps sync three ways: NULL to null, 0 to false and any other
                // integer to true.
                arrayList.add(new MediaItem(query.getString(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getString(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : Boolean.valueOf(query.getInt(columnIndexOrThrow9) != 0)));
            }
            return arrayList;
        } finally {
            // The finally block guarantees the cursor is closed whether mapping succeeds or
            // throws.
            query.close();
        }
    }

    @Override
    public void finalize() {
        // Releasing here, on garbage collection, keeps the query usable for any further call() on
        // this instance.
        statement.release();
    }
}
