/*
 * Reacts to a new media list in four steps. It pushes the list into the fragment's adapter with a
 * diff, points a CircularCursor at the item whose id matches the current one, installs that cursor
 * as the player host's navigator and selects the same position in the grid row.
 */
package app.playback.listeners

import androidx.lifecycle.Observer
import app.adapters.diff.ItemDiffCallback
import app.album.model.MediaItem
import app.controllers.settings.CircularCursor
import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackFragment

class MediaListObserver<T>(private val fragment: FreeMediaItemPlaybackFragment,
                           private val mediaItem: MediaItem)
    : Observer<T> {
    override fun onChanged(mediaItems: T) {
        // The cast is unchecked; the observed value must be an ArrayList of MediaItem.
        val items = mediaItems as ArrayList<MediaItem>
        val playItems = CircularCursor(items)
        this.fragment.itemsAdapter?.setItems(items, ItemDiffCallback())
        // index of the current item in the new list, or -1 when it is gone
        val scrollPosition = items.indexOfFirst { it.id == mediaItem.id }
        playItems.index = scrollPosition
        this@MediaListObserver.fragment.playerHost?.itemNavigator = playItems
        this.fragment.gridRowPresenter?.selectPosition(scrollPosition)
    }
}
