package app.album.dao;

import app.album.model.Album;

import i.k_2;

import java.util.concurrent.Callable;

/**
 * Writes all the given albums in one transaction, so either every row lands or none do.
 */
public class InsertPreviewMediaItems implements Callable {

    public final AlbumDaoImpl database;
    public final Album[] items;

    public InsertPreviewMediaItems(AlbumDaoImpl database, Album[] items) {
        this.database = database;
        this.items = items;
    }

    @Override
    public Object call() {
        database.database.beginTransaction();
        try {
            database.insertOrReplaceAdapter.insert(items);
            // Reached only after the insert returns. An exception skips it, so endTransaction
            // discards the partial write.
            database.database.setTransactionSuccessful();
            return k_2.a;
        } finally {
            database.database.endTransaction();
        }
    }
}
