package app.controllers.rows;

import app.adapters.diff.HeaderDiffCallback;
import app.ui.items.AlbumItem;
import app.ui.items.MediaSourceItem;
import app.album.model.Album;
import app.album.model.MediaSource;

import g.m.k.c;
import g.m.k.j_2;
import g.m.k.r0;
import g.n.t;

import i.o.c.g_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the whole row list on each emission: the card source row first, then one row per album,
 * then the actions row last.
 */
public final class AlbumRowsObserver<T> implements t {
    public final MediaSourceRowsFragment fragment;
    public final MediaSourceItem cardSource;
    public final c rowAdapter;
    public final MediaSource albumSourceRepository;
    public final j_2 cardPresenter;
    public final c listAdapter;

    public AlbumRowsObserver(MediaSourceRowsFragment fragment, MediaSourceItem cardSource, c rowAdapter,
        MediaSource albumSourceRepository, j_2 cardPresenter, c listAdapter) {
        this.fragment = fragment;
        this.cardSource = cardSource;
        this.rowAdapter = rowAdapter;
        this.albumSourceRepository = albumSourceRepository;
        this.cardPresenter = cardPresenter;
        this.listAdapter = listAdapter;
    }

    @Override
    public void a(Object o) {
        ArrayList<r0> rows = null;
        List<Album> albumList = (List) o;
        // A fresh list each time, so rows from earlier emissions are never carried over.
        fragment.rows = new ArrayList<>();
        ArrayList<r0> rows1 = fragment.rows;
        if (rows1 != null) {
            rows = rows1;
            rows.add(new r0(cardSource, rowAdapter));

            g_2.b(albumList, "albumList");
            if (!albumList.isEmpty()) {
                // The id is the album's position and restarts at 0 on each emission: albums [x, y,
                // z] get 0, 1, 2.
                int mediaSourceId = 0;
                for (Album value : albumList) {
                    AlbumItem albumItem = new AlbumItem(mediaSourceId, value, albumSourceRepository);

                    c albumRowAdapter = new c(cardPresenter);

                    rows.add(new r0(albumItem, albumRowAdapter));
                    mediaSourceId++;
                }
            }
            r0 actionsListRow = fragment.actionsRow;
            // The actions row must be set before the first emission; without it this ends in an
            // exception.
            if (actionsListRow == null) {
                g_2.f("actionsListRow");
                throw null;
            }
            rows.add(actionsListRow);
        }

        // The new rows are diffed against the adapter's current rows by header, then the field is
        // cleared, so it is non-null only during this call.
        listAdapter.l(fragment.rows, new HeaderDiffCallback());
        fragment.rows = null;
    }
}
