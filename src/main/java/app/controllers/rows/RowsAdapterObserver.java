package app.controllers.rows;

import app.adapters.diff.GalleryItemDiffCallback;

import g.m.k.c;
import g.n.t;

import java.util.List;

/**
 * Pushes each emitted list into one adapter, diffed with GalleryItemDiffCallback.
 */
public final class RowsAdapterObserver<T> implements t {
    public final c rowsAdapter;

    public RowsAdapterObserver(c rowsAdapter) {
        this.rowsAdapter = rowsAdapter;
    }



    @Override
    public void a(Object o) {
        List galleries =  (List) o;

        rowsAdapter.l(galleries, new GalleryItemDiffCallback());
    }
}
