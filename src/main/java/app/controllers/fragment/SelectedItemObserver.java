/*
 * Puts each new media item list into the fragment's grid adapter. On the first list only, it also
 * moves the selection to the item passed in. The fragment's selectedIndex of -1 means no selection
 * has been restored yet; this observer writes that field and then calls setSelectedPosition.
 */
package app.controllers.fragment;

import com.cyvotra.cloudgallery.app.controllers.leanback.MediaItemSourceGridFragment;
import app.adapters.diff.ItemDiffCallback;
import app.album.model.MediaItem;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SelectedItemObserver implements Observer<List<MediaItem>> {
    public final MediaItemSourceGridFragment fragment;
    public final MediaItem selectedItem;

    public SelectedItemObserver(MediaItemSourceGridFragment fragment, MediaItem selectedItem) {
        this.fragment = fragment;
        this.selectedItem = selectedItem;
    }

    @Override
    public void onChanged(List<MediaItem> items) {

        // If the adapter was never set, this fails with an uninitialized-property exception
        // instead of a plain null pointer.
        ArrayObjectAdapter mAdapter = this.fragment.mediaItemAdapter;
        if (mAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }

        mAdapter.setItems(items, new ItemDiffCallback());

        // only on the first load: restore the position of the selected item
        if (fragment.selectedIndex == -1) {

            // Position 0 is used when there is no selected item or the item has no id.
            fragment.selectedIndex = 0;

            MediaItem item = selectedItem;
            if (item != null) {
                String id = item.id;
                if (id != null) {

                    Intrinsics.checkNotNullExpressionValue(items, "it");

                    // Searches the list by id in order. With ids [a, b, c] and selected id b, the
                    // result is 1. With no match the index stays -1, so this block runs again on
                    // the next list.
                    int selectedIndex = -1;
                    int index = 0;
                    for (MediaItem it : (Iterable<MediaItem>) items) {

                        if (Intrinsics.areEqual(it.id, id)) {
                            selectedIndex = index;
                            break;
                        }
                        index++;
                    }

                    fragment.selectedIndex = selectedIndex;
                }
            }

            fragment.setSelectedPosition(fragment.selectedIndex);
        }
    }
}
