/*
 * Leanback list-row presenter that remembers the grid of the row holder it created last, so
 * callers can later move that grid's selection.
 */
package app.presenters;

import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

public final class GridRowPresenter extends ListRowPresenter {
    /**
     * Null until createRowViewHolder() creates a row holder; it then points at the most recently created row's grid.
     */
    public HorizontalGridView gridView;

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        final ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) super.createRowViewHolder(parent);
        gridView = vh.getGridView();
        return vh;
    }

    public GridRowPresenter() {
        // Passes 1 to ListRowPresenter as the focus zoom factor.
        super(1);
    }

    /**
     * Does nothing until a row holder exists; with several rows, only the grid of the newest one
     * moves.
     */
    public final void selectPosition(int position) {
        final HorizontalGridView view = this.gridView;
        if (view != null) view.setSelectedPosition(position);
    }
}
