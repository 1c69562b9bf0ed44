package app.controllers.fragment;

import com.cyvotra.cloudgallery.app.controllers.leanback.MediaItemSourceGridFragment;
import app.adapters.diff.ItemDiffCallback;
import app.album.model.MediaItem;

import g.m.k.c;
import g.m.k.n2;
import g.n.t;

import i.o.c.g_2;

import java.util.List;

/**
 * Pushes each emitted item list into the grid adapter and restores the selected item's position on
 * the first load only.
 */
public final class SelectedItemObserver<T> implements t {
    public final MediaItemSourceGridFragment fragment;
    public final MediaItem selectedItem;

    public SelectedItemObserver(MediaItemSourceGridFragment fragment, MediaItem selectedItem) {
        this.fragment = fragment;
        this.selectedItem = selectedItem;
    }

    @Override
    public void a(Object obj) {
        List<MediaItem> items = (List) obj;

        c mAdapter = this.fragment.mAdapter;
        // The adapter must be set before the first emission; without it this ends in an exception.
        if (mAdapter == null) {
            g_2.f("mAdapter");
            throw null;
        }

        mAdapter.l(items, new ItemDiffCallback());

        // only on the first load: restore the position of the selected item
        if (fragment.mCurrentSelectedPosition == -1) {

            // Starts at 0, so without a selected item or id the first row is selected.
            fragment.mCurrentSelectedPosition = 0;

            MediaItem item = selectedItem;
            if (item != null) {
                String id = item.id;
                if (id != null) {

                    g_2.b(items, "it");

                    // If the id is not in the list the position stays -1, so the next emission
                    // runs this search again.
                    int selectedIndex = -1;
                    int index = 0;
                    for (MediaItem it : (Iterable<MediaItem>) items) {

                        // The first match wins: for ids [a, b, c] and id b the position is 1.
                        if (g_2.a(it.id, id)) {
                            selectedIndex = index;
                            break;
                        }
                        index++;
                    }

                    fragment.mCurrentSelectedPosition = selectedIndex;
                }
            }

            int selectedPosition = fragment.B0 = fragment.mCurrentSelectedPosition;
            n2.b x0 = fragment.x0;
            if (x0 != null) {
                // The grid is moved only once its view has an adapter.
                if (x0.g.getAdapter() != null) {
                    fragment.x0.g.setSelectedPositionSmooth(
                        selectedPosition);
                }
            }
        }
    }
}
