/*
 * Presents list rows whose header is an AlbumItem or a MediaSourceItem as live previews. For such
 * a row, binding asks the repository for a LiveData of up to previewLimit media items and stores
 * it on the row's MediaGridViewHolder. It then observes that LiveData under a weakly held
 * lifecycle owner. Each emission moves to an IO coroutine, where the item count is queried; if the
 * count is over the limit, the last preview becomes a MoreMediaItem. Control then returns to the
 * main thread to replace the row adapter's items. Unbinding removes the observers and drops the
 * LiveData before the base class unbinds.
 */
package app.presenters

import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.album.model.Album
import app.album.model.MediaEntity
import app.album.model.MediaItem
import app.album.model.MediaSource
import app.controllers.rows.MediaSourceRowsFragment.MoreMediaItem
import app.ui.items.AlbumItem
import app.ui.items.MediaSourceItem
import com.cyvotra.cloudgallery.repositories.MediaRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * With a null mediaRepository no LiveData is fetched and the item count falls back to 0.
 */
open class MediaItemLiveDataRowPresenter(
    private val mediaRepository: MediaRepository?,
    lifecycleOwner: LifecycleOwner
) :
    ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL) {

    /**
     * Held weakly so the presenter does not keep the owner alive; once it is collected, rows still
     * bind but nothing is observed.
     */
    private val lifecycleOwnerRef = WeakReference(lifecycleOwner)

    /**
     * Both the number of preview items requested and the count above which the last preview turns
     * into a "more" card.
     */
    private val previewLimit = 10

    init {
        // Disable the selection animation.
        selectEffectEnabled = false
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val vh = super.createRowViewHolder(parent) as ListRowPresenter.ViewHolder
        // Wraps the base holder's view, grid and presenter so that each row can carry its own
        // LiveData.
        return MediaGridViewHolder(vh.view, vh.gridView, vh.listRowPresenter)
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any) {
        // The base class attaches the row's adapter to the grid; the observer below later replaces
        // that adapter's contents.
        super.onBindRowViewHolder(holder, item)

        if (item is ListRow) {
            val header = item.headerItem

            if (
                header is AlbumItem ||
                header is MediaSourceItem
            ) {
                val gridHolder = holder as MediaGridViewHolder
                // Rows with these headers must use an ArrayObjectAdapter, since setItems is called
                // on it.
                val gridAdapter = item.adapter as ArrayObjectAdapter


                // Captured by the observer below, which uses it again for the count query and the
                // MediaSource or Album check.
                var album: Any? = null

                try {
                    // Id 999L selects the MediaSourceItem branch. A failed cast is caught
                    // below and leaves the holder's LiveData as it was.
                    if (header.id == 999L) {
                        album = (header as MediaSourceItem).source

                    } else if (header is AlbumItem) {
                        album = header.album
                    }

                    if (album != null) {

                        // A header entity that is not a MediaEntity throws here, and the catch
                        // leaves the LiveData unset.
                        val x = album as MediaEntity


                        gridHolder.mediaItemsLiveData =
                            mediaRepository?.getPreviewMediaItemsByMediaItemSourceLiveData(
                                x,
                                previewLimit
                            )
                    }
                } catch (ex: Exception) {
                }

                val obs = lifecycleOwnerRef.get()
                if (obs != null) {

                    // LiveData delivers on the main thread; each bind adds one observer, and the
                    // unbind method removes them.
                    gridHolder.mediaItemsLiveData?.observe(
                        obs,
                        Observer { mediaItems ->
                            CoroutineScope(Dispatchers.IO).launch {
                                // This is the list the LiveData emitted, so replacing its last
                                // element changes that list itself.
                                val mutableMediaItems =
                                    mediaItems as MutableList<Any>

                                // Only a non-empty ArrayList gets the "more" card; any other list
                                // is passed to the adapter unchanged.
                                if (mutableMediaItems != null && mutableMediaItems is ArrayList && !mutableMediaItems.isNullOrEmpty()) {
                                    if (album is MediaSource || album is Album) {
                                        val count: Int = mediaRepository?.getMediaItemsCount(
                                            album as MediaEntity
                                        ) ?: 0

                                        // Example: a count of 25 with a limit of 10 turns the
                                        // tenth preview into MoreMediaItem("+15", tenth item).
                                        if (count > previewLimit) {
                                            // last preview item shows how many items are left
                                            mutableMediaItems[mutableMediaItems!!.size - 1] =
                                                MoreMediaItem(
                                                    "+" + (count - previewLimit),
                                                    mutableMediaItems!![mutableMediaItems!!.size - 1] as MediaItem
                                                )
                                        }
                                    }
                                }

                                // Adapter changes notify the grid, so they go back to the main
                                // thread; with a null diff callback, setItems replaces every item.
                                MainScope().launch {
                                    gridAdapter.setItems(mutableMediaItems, null)
                                }
                            }

                        })
                }
            }
        }
    }

    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder) {
        if (vh is MediaGridViewHolder) {
            val holder = vh
            val obs = lifecycleOwnerRef.get()

            if (obs != null) {
                // Removes every observer this owner has on the row's LiveData, so a recycled
                // holder stops receiving updates for its old row.
                holder.mediaItemsLiveData?.removeObservers(obs)
            }
            holder.mediaItemsLiveData = null
        }

        super.onUnbindRowViewHolder(vh)
    }
}
