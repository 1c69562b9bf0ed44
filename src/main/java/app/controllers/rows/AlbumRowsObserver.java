/*
 * Builds the full row list of the media source screen each time the album list changes, then hands
 * it to the list adapter to diff. The layout is fixed: the source's header row first, then one row
 * per album in list order, then the fragment's actions row last. fragment.rows holds the list only
 * while it is being built and is set back to null after setItems.
 */
package app.controllers.rows;

import app.adapters.diff.HeaderDiffCallback;
import app.ui.items.AlbumItem;
import app.ui.items.MediaSourceItem;
import app.album.model.Album;
import app.album.model.MediaSource;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class AlbumRowsObserver<T> implements Observer {
    public final MediaSourceRowsFragment fragment;
    public final MediaSourceItem cardSource;
    public final ArrayObjectAdapter rowAdapter;
    public final MediaSource albumSourceRepository;
    public final PresenterSelector cardPresenter;
    public final ArrayObjectAdapter listAdapter;

    public AlbumRowsObserver(MediaSourceRowsFragment fragment, MediaSourceItem cardSource, ArrayObjectAdapter rowAdapter,
        MediaSource albumSourceRepository, PresenterSelector cardPresenter, ArrayObjectAdapter listAdapter) {
        this.fragment = fragment;
        this.cardSource = cardSource;
        this.rowAdapter = rowAdapter;
        this.albumSourceRepository = albumSourceRepository;
        this.cardPresenter = cardPresenter;
        this.listAdapter = listAdapter;
    }

    @Override
    public void onChanged(Object o) {
        ArrayList<ListRow> rows = null;
        // The emitted value is cast to a list of albums; a null list fails the check below.
        List<Album> albumList = (List) o;
        fragment.rows = new ArrayList<>();
        ArrayList<ListRow> rows1 = fragment.rows;
        if (rows1 != null) {
            rows = rows1;
            rows.add(new ListRow(cardSource, rowAdapter));

            Intrinsics.checkExpressionValueIsNotNull(albumList, "albumList");
            // An empty list gives just two rows, the header and the actions row; three albums give
            // five rows.
            if (!albumList.isEmpty()) {
                int mediaSourceId = 0;
                for (Album value : albumList) {
                    // Album item ids count from 0 and follow each album's position in the list.
                    AlbumItem albumItem = new AlbumItem(mediaSourceId, value, albumSourceRepository);

                    ArrayObjectAdapter albumRowAdapter = new ArrayObjectAdapter(cardPresenter);

                    rows.add(new ListRow(albumItem, albumRowAdapter));
                    mediaSourceId++;
                }
            }
            ListRow actionsListRow = fragment.actionsRow;
            if (actionsListRow == null) {
                Intrinsics.throwUninitializedPropertyAccessException("actionsListRow");
                throw null;
            }
            rows.add(actionsListRow);
        }

        // HeaderDiffCallback compares the new rows with the adapter's current rows, so only
        // changed rows are notified.
        listAdapter.setItems(fragment.rows, new HeaderDiffCallback());
        fragment.rows = null;
    }
}
