/*
 * Provides Room-backed storage for preview_media_item rows, which link a media item to an album of
 * a media source together with a sync flag. It builds an insertion adapter and three shared
 * statements once, each bound to the same RoomDatabase. The statements filter rows by the albums
 * whose media_source_id matches a bound id, and the callables in this package run them in
 * transactions. Together they support a refresh cycle: mark a source's rows unsynced, insert the
 * current items, then delete whatever stayed unsynced.
 */
package app.album.dao;

import gallery.core.app.data.dao.PreviewMediaItemDao;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.album.model.SourceAlbumItem;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.concurrent.Callable;

public final class PreviewMediaDaoImpl implements PreviewMediaItemDao {
    public final RoomDatabase database;
    /**
     * Writes SourceAlbumItem values, replacing any row that conflicts on a unique or primary key
     * instead of failing.
     */
    public final EntityInsertionAdapter<SourceAlbumItem> insertionAdapter;
    public final SharedSQLiteStatement markUnsyncedStatement;
    public final SharedSQLiteStatement deleteUnsyncedStatement;
    public final SharedSQLiteStatement deleteBySourceStatement;

    public PreviewMediaDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<SourceAlbumItem>(database) {

            @Override
            public String createQuery() {
                return  "INSERT OR REPLACE INTO `preview_media_item` (`media_source_id`,`media_item_id`,`album_id`,`sync`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SourceAlbumItem SourceAlbumItem) {
                // Each null string field is bound as SQL NULL so the column receives NULL rather
                // than an empty value.
                String mediaSourceId = SourceAlbumItem.mediaSourceId;
                if (mediaSourceId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, mediaSourceId);
                }
                String mediaItemId = SourceAlbumItem.mediaItemId;
                if (mediaItemId == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, mediaItemId);
                }
                String albumId = SourceAlbumItem.albumId;
                if (albumId == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, albumId);
                }
                // The selected flag is stored in the sync column, with true as 1 and false as 0.
                supportSQLiteStatement.bindLong(4, (long) (SourceAlbumItem.selected ? 1 : 0));
            }
        };
        deleteBySourceStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Targets rows through their album, because preview_media_item rows are matched by
                // album_id against albums of the given source.
                return "DELETE FROM preview_media_item WHERE album_id IN (SELECT a.id FROM album a WHERE a.media_source_id=?)";
            }
        };
        markUnsyncedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // For example, if a source's albums hold items A and B, this sets sync to 0 on
                // both rows.
                return "UPDATE preview_media_item SET sync=0 WHERE album_id IN (SELECT a.id FROM album AS a WHERE media_source_id=?)";
            }
        };
        deleteUnsyncedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Continuing the example, after A is reinserted with selected true it has sync 1,
                // so this removes only B, the item that was not inserted again.
                return "DELETE FROM preview_media_item WHERE sync = 0 AND album_id IN (SELECT a.id FROM album a WHERE a.media_source_id=?)";
            }
        };
    }

    public Object insertAll(SourceAlbumItem[] items, Continuation<? super Unit> continuation) {
        // CoroutinesRoom.execute runs the callable on Room's executor and resumes the continuation
        // with its result, returning the usual suspend-function marker when it suspends.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // All items are inserted in one transaction, so a failure on any item rolls
                    // back the whole batch.
                    insertionAdapter.insert(items);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

  @Override
  public Object deleteBySource(final String sourceId, final Continuation<? super Integer> $completion) {
    // Resolves to the number of preview_media_item rows deleted for the source.
    return CoroutinesRoom.execute(database, true, new DeletePreviewItemsBySourceAlt(this, sourceId), $completion);
  }
}
