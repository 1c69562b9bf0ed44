/*
 * Copies each emitted list into one leanback ArrayObjectAdapter. setItems with
 * GalleryItemDiffCallback diffs the list against the current contents, so only changed items
 * trigger adapter notifications.
 */
package app.controllers.rows;

import app.adapters.diff.GalleryItemDiffCallback;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.lifecycle.Observer;

import java.util.List;

public final class RowsAdapterObserver<T> implements Observer<List<T>> {
    public final ArrayObjectAdapter rowsAdapter;

    public RowsAdapterObserver(ArrayObjectAdapter rowsAdapter) {
        this.rowsAdapter = rowsAdapter;
    }



    @Override
    public void onChanged(List<T> galleries) {

        rowsAdapter.setItems(galleries, new GalleryItemDiffCallback());
    }
}
