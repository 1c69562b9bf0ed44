/*
 * Turns each emitted media-source list into two adapter updates. The top-level rows get one
 * PageRow per source, followed by the fixed sources and settings header rows. The sources row gets
 * each source, followed by the add action. Both updates use setItems with a diff callback, so
 * matching entries are kept rather than rebuilt.
 */
package app.browse;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PageRow;
import androidx.lifecycle.Observer;

import app.adapters.diff.HeaderDiffCallback2;
import app.album.model.MediaSource;
import app.ui.card.model.DefaultTitledImage;
import app.ui.items.MediaSourceItem;

import java.util.ArrayList;
import java.util.List;

public final class SourcesObserver<T> implements Observer<List<MediaSource>> {
    public final BrowseFragment fragment;
    public final DefaultTitledImage addAction;
    public final ListRow sourcesHeader;
    public final ListRow settingsHeader;
    public final ArrayObjectAdapter itemsAdapter;

    public SourcesObserver(BrowseFragment fragment, DefaultTitledImage addAction, ListRow sourcesHeader,
                           ListRow settingsHeader, ArrayObjectAdapter itemsAdapter) {
        this.fragment = fragment;
        this.addAction = addAction;
        this.sourcesHeader = sourcesHeader;
        this.settingsHeader = settingsHeader;
        this.itemsAdapter = itemsAdapter;
    }

    @Override
    public void onChanged(List<MediaSource> it) {
        List<Object> presenterMap = new ArrayList<>();
        List<Object> viewData = new ArrayList<>();
        // index is the source's position, passed to MediaSourceItem. For example, two sources
        // yield rows [PageRow 0, PageRow 1, sources header, settings header] and items [source 0,
        // source 1, add action].
        int index = 0;
        for (MediaSource item : it) {
            MediaSourceItem mediaSource = new MediaSourceItem(index, item);
            PageRow row = new PageRow(mediaSource);
            presenterMap.add(row);
            viewData.add(item);
            index++;
        }
        // With an empty list, only the two headers and the add action remain.
        viewData.add(addAction);
        presenterMap.add(sourcesHeader);
        presenterMap.add(settingsHeader);
        fragment.rowsAdapter.setItems(presenterMap, new HeaderDiffCallback2());
        itemsAdapter.setItems(viewData, new SourceDiffCallback());
    }
}
