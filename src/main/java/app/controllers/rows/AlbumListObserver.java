/*
 * Rebuilds the album-selection rows each time the list of media sources changes. Each source
 * becomes one ListRow headed by a MediaSourceItem. The row's own adapter is filled by observing
 * that source's screensaver albums from the MediaRepository, with the fragment as lifecycle owner.
 * Row contents then update on their own through RowsAdapterObserver, while this observer only lays
 * out one row per source.
 */
package app.controllers.rows;

import com.cyvotra.cloudgallery.app.controllers.rowsfragment.SelectAlbumsRowsFragment;
import com.cyvotra.cloudgallery.repositories.MediaRepository;
import app.ui.items.MediaSourceItem;
import app.presenters.SelectScreensaverAlbumImageCardPresenter;
import app.album.model.MediaSource;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AlbumListObserver implements Observer<List<MediaSource>> {
    public final SelectAlbumsRowsFragment fragment;
    public final SelectScreensaverAlbumImageCardPresenter cardPresenter;

    public AlbumListObserver(SelectAlbumsRowsFragment fragment, SelectScreensaverAlbumImageCardPresenter cardPresenter) {
        this.fragment = fragment;
        this.cardPresenter = cardPresenter;
    }

    @Override
    public void onChanged(List<MediaSource> albumSourceRepositories) {
        // Each emission replaces the rows, so a source is shown once however often the list changes.
        fragment.rowsAdapter.clear();

        Iterable iterable = albumSourceRepositories;

        Intrinsics.checkNotNullExpressionValue(iterable, "it");
        int i = 0;
        for (Object element : (Iterable) iterable) {
            // Header ids follow list position: sources [A, B] give items with ids 0 and 1.
            MediaSourceItem mediaSourceItem = new MediaSourceItem(i, (MediaSource) element);

            // Each row gets its own adapter, all sharing one card presenter, so the albums of
            // different sources stay in separate rows.
            ArrayObjectAdapter albumRowAdapter = new ArrayObjectAdapter(cardPresenter);

            ListRow albumRow = new ListRow(mediaSourceItem, albumRowAdapter);

            MediaRepository repository = fragment.mediaRepository;

            if (repository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mediaRepository");
                throw null;
            }

            // The observation is tied to the fragment's lifecycle, so album updates for this row
            // stop when that lifecycle is destroyed.
            repository.getAllScreensaverAlbumsByMediaSourceLiveData((MediaSource) element).observe(
                fragment,
                new RowsAdapterObserver<>(albumRowAdapter)
            );

            ArrayObjectAdapter rowsAdapter = fragment.rowsAdapter;

            if (rowsAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRowsAdapter");
                throw null;
            }

            // Inserting at the current size appends the row, so rows follow source order.
            rowsAdapter.add(
                rowsAdapter.size(),
                albumRow
            );
            ++i;
        }
    }
}
