/*
 * Each time the observed list changes, the fragment's secondary adapter is refreshed. A circular
 * cursor is then placed over the list at the first item whose id matches the given item, installed
 * as the presenter's navigator, and that row is selected.
 */
package app.playback.loader

import app.controllers.settings.CircularCursor
import app.adapters.diff.ItemDiffCallback
import app.album.model.MediaItem
import com.cyvotra.cloudgallery.premium_features.playback.PremiumMediaItemPlaybackFragment
import androidx.lifecycle.Observer

class PlaybackQueueObserver<T>(val fragment: PremiumMediaItemPlaybackFragment, val item: MediaItem) : Observer<T> {
    override fun onChanged(t: T) {
        val data = t as ArrayList<MediaItem>
        val queue = CircularCursor(data)
        fragment.secondaryAdapter?.setItems(data, ItemDiffCallback())

        // Index of the first item matching the current one, -1 when absent
        var currentItemIndex = -1
        data.forEachIndexed { index, item ->
            if (currentItemIndex == -1 && item.id == this.item.id) {
                currentItemIndex = index
            }
        }
        // When no id matches, both the cursor index and the selected row stay -1.
        queue.index = currentItemIndex
        fragment.playbackPresenter?.itemNavigator = queue
        fragment.rowPresenter?.selectPosition(currentItemIndex)
    }
}
