/*
 * Inserts the given Album array through AlbumDaoImpl's insertion adapter in a single transaction
 * and returns Unit.
 */
package app.album.dao;

import app.album.model.Album;

import kotlin.Unit;

import java.util.concurrent.Callable;

public class InsertPreviewMediaItems implements Callable {

    public final AlbumDaoImpl database;
    public final Album[] items;

    public InsertPreviewMediaItems(AlbumDaoImpl database, Album[] items) {
        this.database = database;
        this.items = items;
    }

    @Override
    public Object call() {
        database.__db.beginTransaction();
        try {
            // Because all items share one transaction, an exception partway through rolls back
            // every row inserted so far.
            database.__insertionAdapterOfAlbum_1.insert(items);
            database.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.__db.endTransaction();
        }
    }
}
