/*
 * Runs a prepared Room query against PreviewMediaDaoImpl's database and maps each result row to a
 * MediaItem, returning them in cursor order as an ArrayList. The query object stays owned by this
 * callable and is only released when the callable itself is finalized, so call() may run more than
 * once.
 */
package app.album.dao;

import android.database.Cursor;

import app.album.model.MediaItem;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ListPreviewMediaItems implements Callable {
    public final PreviewMediaDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public ListPreviewMediaItems(PreviewMediaDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public Object call() {
        // Passing false asks Room not to copy the cursor into memory, and null means the query
        // cannot be cancelled.
        Cursor query = DBUtil.query(dao.database, statement, false, null);
        try {
            // Each lookup throws if the query's result lacks that column, so the bound query must
            // select all nine names used here.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "base_url");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "thumbnail_url");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "download_url");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "media_type");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "media_source_id");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "media_source_type");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "sync");
            // Sizing the list from the row count avoids regrowth while rows are added.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // A NULL sync stays null, while any stored integer becomes a Boolean by comparing
                // with zero: 0 gives false, and 1 or 2 give true.
                arrayList.add(new MediaItem(query.getString(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getString(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : Boolean.valueOf(query.getInt(columnIndexOrThrow9) != 0)));
            }
            return arrayList;
        } finally {
            // Closing in finally frees the cursor even if a column lookup or row mapping throws.
            query.close();
        }
    }

    @Override
    public void finalize() {
        // Returns the RoomSQLiteQuery to Room's pool; it is not released after call() because the
        // same query may be executed again.
        statement.release();
    }
}
