/*
 * Starts playback of the item named in the launching intent. It reads the item and its source from
 * the extras, refreshes the token and syncs the source in the background, then checks premium
 * entitlement synchronously. Entitled users get the source's item list observed by
 * PlaybackLoadObserver; others skip ahead with the premium-required message.
 */
package app.playback.loader

import app.album.model.MediaEntity
import app.album.model.MediaItem
import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.premium_features.playback.SimplePlaybackActivity
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PlaybackLoadCoroutine(
        val activity : SimplePlaybackActivity,
        val repository : BillingRepository,
        val state : SimplePlayer
) {

    fun load() {

        // The item extra is cast to a non-null type, so if it is missing, load fails here before
        // anything starts.
        val item = activity.intent?.getSerializableExtra("EXTRA_MEDIA_ITEM") as MediaItem
        // This is set before either coroutine launches, because both read it from the activity.
        activity.playbackState = activity.intent.getSerializableExtra("EXTRA_SOURCE") as MediaEntity?

        CoroutineScope(Dispatchers.IO).launch {
            activity.cloudGalleryRepository?.scheduleRefreshToken()
            activity.playbackState?.also {
                activity.playbackViewModel?.scheduleSyncMediaItems(it)
            }
        }

        // blockingGet holds the calling thread until the entitlement check emits.
        val hasPremiumFeatures = repository.premiumUpgradeEntitledSingle()
                .blockingGet()

        if (hasPremiumFeatures) {
            MainScope().launch {
                val vm = activity.playbackViewModel!!
                // Without a source extra there is nothing to load.
                val playbackState = activity.playbackState ?: return@launch
                vm.mediaItems = vm.repository
                        .getMediaItemsByMediaItemSourceLiveData(playbackState)

                // The observer gets the clicked item so the playlist can start on it.
                vm.mediaItems!!.observe(activity, PlaybackLoadObserver(activity, state, item))
            }
        } else {
            SimplePlaybackActivity.advancePlayback(activity)
            SimplePlaybackActivity
                    .startImageLoading(
                            activity,
                            activity.getString(R.string.premium_features_required_title)
                    )
        }
    }
}
