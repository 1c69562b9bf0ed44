package app.playback.loader

import app.controllers.settings.CircularCursor
import app.album.model.MediaItem
import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.premium_features.playback.SimplePlaybackActivity
import androidx.lifecycle.Observer

class PlaybackLoadObserver<T>(val activity : SimplePlaybackActivity, val state : SimplePlayer, val item: MediaItem) : Observer<T> {
    override fun onChanged(t: T) {
        val data = t as ArrayList<MediaItem>

        state.playlist = CircularCursor(data)

        // An empty list still falls through: moveToFirst and the display run after the not-found
        // message has been started.
        if (state.playlist.size() == 0) {
            SimplePlaybackActivity
                    .startImageLoading(
                            activity,
                            activity.getString(R.string.photos_not_found)
                    )
        }

        state.playlist.moveToFirst { i ->
            i.id == item.id
        }

        // The clicked item is shown first; without it in the list, playback starts at the first.
        state.playlist.current()?.let { state.displayItem(it) } ?: SimplePlaybackActivity.advancePlayback(activity)
    }
}
