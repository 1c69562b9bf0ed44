package app.album.dao;

import java.util.concurrent.Callable;

/**
 * Runs AlbumDaoImpl's delete-by-media-source statement for one source inside a transaction.
 */
public class DeletePreviewItemsBySource implements Callable {
    public final AlbumDaoImpl dao;
    public final String sourceId;

    public DeletePreviewItemsBySource(AlbumDaoImpl dao, String sourceId) {
        this.dao = dao;
        this.sourceId = sourceId;
    }

    @Override
    public Object call() {
        g.v.a.f_2 statement = dao.deleteByMediaSourceStatement.acquire();
        String str = sourceId;
        // A null id binds SQL NULL instead of failing.
        if (str == null) {
            ((g.v.a.g.e_2) statement).e.bindNull(1);
        } else {
            ((g.v.a.g.e_2) statement).e.bindString(1, str);
        }
        dao.database.beginTransaction();
        try {
            Integer valueOf = ((g.v.a.g.f_2) statement).f();
            dao.database.setTransactionSuccessful();
            return valueOf;
        } finally {
            dao.database.endTransaction();
            // Returned to the shared statement holder only after the transaction ends, even on
            // failure.
            dao.deleteByMediaSourceStatement.release(statement);
        }
    }
}
