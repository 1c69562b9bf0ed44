package app.presenters;

import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;

import g.m.k.s0;
import g.m.k.u1;

public final class GridRowPresenter extends s0 {
    /**
     * Null until i() creates a row holder; it then points at the most recently created row's grid.
     */
    public HorizontalGridView gridView;

    @Override
    public u1.b i(ViewGroup parent) {
        final s0.d_2 vh = (s0.d_2) super.i(parent);
        gridView = vh.t;
        return vh;
    }

    public GridRowPresenter() {
        super(1);
    }

    /**
     * Does nothing if no row holder has been created yet.
     */
    public final void selectPosition(int position) {
        final g.m.k.g_2 view = this.gridView;
        if (view != null) view.setSelectedPosition(position);
    }
}
