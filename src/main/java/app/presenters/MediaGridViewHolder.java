package app.presenters;

import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.lifecycle.LiveData;

import app.album.model.MediaItem;

import g.m.k.s0;

import java.util.List;

/**
 * Row view holder that keeps the LiveData of the row's media items.
 */
public final class MediaGridViewHolder extends s0.d_2 {
    /**
     * Null until assigned; this holder never sets it itself.
     */
    public LiveData<List<MediaItem>> mediaItemsLiveData;

    public MediaGridViewHolder(View view, HorizontalGridView gridView, s0 presenter) {
        super(view, gridView, presenter);
    }
}
