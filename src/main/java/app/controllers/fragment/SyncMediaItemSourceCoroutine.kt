package app.controllers.fragment

import com.cyvotra.cloudgallery.app.controllers.leanback.MediaItemSourceGridFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal suspend fun syncMediaItemSourceCoroutine(fragment: MediaItemSourceGridFragment) {
  fragment.mediaItemViewModel.scheduleSyncMediaItems(
    fragment.mediaItemSource
  )
  
  // Permission request runs on the main thread, after the sync is scheduled.
  MainScope().launch {
    fragment.android_requestGalleryPermission()
  }
}
