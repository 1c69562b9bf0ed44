package app.controllers.rows;

import com.cyvotra.cloudgallery.app.controllers.rowsfragment.SelectAlbumsRowsFragment;
import com.cyvotra.cloudgallery.repositories.MediaRepository;
import app.ui.items.MediaSourceItem;
import app.presenters.SelectScreensaverAlbumImageCardPresenter;
import app.album.model.MediaSource;

import g.m.k.c;
import g.m.k.r0;
import g.n.t;

import i.o.c.g_2;

import java.util.List;

/**
 * For each media source, appends a row and subscribes that row's adapter to the source's
 * screensaver albums.
 */
public final class AlbumListObserver<T> implements t {
    public final SelectAlbumsRowsFragment fragment;
    public final SelectScreensaverAlbumImageCardPresenter cardPresenter;

    public AlbumListObserver(SelectAlbumsRowsFragment fragment, SelectScreensaverAlbumImageCardPresenter cardPresenter) {
        this.fragment = fragment;
        this.cardPresenter = cardPresenter;
    }

    @Override
    public void a(Object o) {
        List<MediaSource> albumSourceRepositories = (List) o;

        Iterable iterable = albumSourceRepositories;

        g_2.b(iterable, "it");
        // The id is the source's position in this emission: sources [a, b] get 0 and 1.
        int i = 0;
        for (Object element : (Iterable) iterable) {
            MediaSourceItem mediaSourceItem = new MediaSourceItem(i, (MediaSource) element);

            c albumRowAdapter = new c(cardPresenter);

            r0 albumRow = new r0(mediaSourceItem, albumRowAdapter);

            MediaRepository repository = fragment.mediaRepository;

            // Checked once per source, so an empty list never needs the repository.
            if (repository == null) {
                g_2.f("mediaRepository");
                throw null;
            }

            // The fragment is the lifecycle owner. Each emission adds new subscriptions alongside
            // any earlier ones.
            repository.getAllScreensaverAlbumsByMediaSourceLiveData((MediaSource) element).e(
                fragment,
                new RowsAdapterObserver<>(albumRowAdapter)
            );

            c rowsAdapter = fragment.rowsAdapter;

            if (rowsAdapter == null) {
                g_2.f("mRowsAdapter");
                throw null;
            }

            // Inserting at the current size appends the row, so rows follow source order. Rows are
            // never removed, so a second emission of 2 sources adds 2 more rows.
            rowsAdapter.g(
                rowsAdapter.c_3.size(),
                albumRow
            );
            ++i;
        }
    }
}
