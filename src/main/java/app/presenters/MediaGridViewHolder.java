package app.presenters;

import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.lifecycle.LiveData;

import app.album.model.MediaItem;

import androidx.leanback.widget.ListRowPresenter;

import java.util.List;

/**
 * Row view holder that keeps the LiveData of the row's media items.
 */
public final class MediaGridViewHolder extends ListRowPresenter.ViewHolder {
    /**
     * Null until assigned; this holder never sets it itself.
     */
    public LiveData<List<MediaItem>> mediaItemsLiveData;

    public MediaGridViewHolder(View view, HorizontalGridView gridView, ListRowPresenter presenter) {
        super(view, gridView, presenter);
    }
}
