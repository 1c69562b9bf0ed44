package app.album.dao;

import app.album.model.SourceAlbumItem;

import g.t.b;
import g.t.f_2;
import g.t.l_2;
import g.t.x;

import i.k_2;
import i.m.d_2;

import java.util.concurrent.Callable;

/**
 * Statements for preview_media_item rows, each filtered through albums of one media source.
 */
public final class PreviewMediaDaoImpl implements MediaSourceTag {
    public final l_2 database;
    public final f_2<SourceAlbumItem> insertionAdapter;
    public final x markUnsyncedStatement;
    public final x deleteUnsyncedStatement;
    public final x deleteBySourceStatement;

    public PreviewMediaDaoImpl(l_2 database) {
        this.database = database;
        insertionAdapter = new f_2<SourceAlbumItem>(database) {

            @Override
            public String createQuery() {
                // A row that conflicts on a unique key is replaced instead of failing the insert.
                return  "INSERT OR REPLACE INTO `preview_media_item` (`media_source_id`,`media_item_id`,`album_id`,`sync`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(g.v.a.f_2 supportSQLiteStatement, SourceAlbumItem SourceAlbumItem) {
                // Positions 1 to 4 follow the column list in createQuery. Null ids bind SQL NULL,
                // and synced is stored as 1 or 0.
                String mediaSourceId = SourceAlbumItem.mediaSourceId;
                if (mediaSourceId == null) {
                    ((g.v.a.g.e_2) supportSQLiteStatement).e.bindNull(1);
                } else {
                    ((g.v.a.g.e_2) supportSQLiteStatement).e.bindString(1, mediaSourceId);
                }
                String mediaItemId = SourceAlbumItem.mediaItemId;
                if (mediaItemId == null) {
                    ((g.v.a.g.e_2) supportSQLiteStatement).e.bindNull(2);
                } else {
                    ((g.v.a.g.e_2) supportSQLiteStatement).e.bindString(2, mediaItemId);
                }
                String albumId = SourceAlbumItem.albumId;
                if (albumId == null) {
                    ((g.v.a.g.e_2) supportSQLiteStatement).e.bindNull(3);
                } else {
                    ((g.v.a.g.e_2) supportSQLiteStatement).e.bindString(3, albumId);
                }
                ((g.v.a.g.e_2) supportSQLiteStatement).e.bindLong(4, (long) (SourceAlbumItem.synced ? 1 : 0));
            }
        };
        deleteBySourceStatement = new x(database) {
            @Override
            public String createQuery() {
                // Removes preview items of every album belonging to the source. The album rows
                // themselves stay.
                return "DELETE FROM preview_media_item WHERE album_id IN (SELECT a.id FROM album a WHERE a.media_source_id=?)";
            }
        };
        markUnsyncedStatement = new x(database) {
            @Override
            public String createQuery() {
                // Items inserted again with synced true after this update escape the
                // deleteUnsyncedStatement sweep. Items left at 0 are removed by it.
                return "UPDATE preview_media_item SET sync=0 WHERE album_id IN (SELECT a.id FROM album AS a WHERE media_source_id=?)";
            }
        };
        deleteUnsyncedStatement = new x(database) {
            @Override
            public String createQuery() {
                // Deletes only rows still at sync 0, limited to albums of the given source.
                return "DELETE FROM preview_media_item WHERE sync = 0 AND album_id IN (SELECT a.id FROM album a WHERE a.media_source_id=?)";
            }
        };
    }

    /**
     * The whole batch goes in one transaction, so a failing item leaves none of the batch stored.
     */
    public Object insertAll(SourceAlbumItem[] items, d_2<? super k_2> continuation) {
        return b.a(this.database, true, new Callable<k_2>() {
            @Override
            public k_2 call() {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(items);
                    database.setTransactionSuccessful();
                    return k_2.a;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }


}
