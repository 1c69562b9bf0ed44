/*
 * Asks the fragment's media item view model to schedule a sync of the fragment's current source.
 */
package app.controllers.fragment

import com.cyvotra.cloudgallery.app.controllers.leanback.MediaItemSourceGridFragment

internal suspend fun syncMediaItemSourceCoroutine(fragment: MediaItemSourceGridFragment) {
  fragment.mediaItemViewModel.scheduleSyncMediaItems(
    fragment.mediaItemSource
  )
}
