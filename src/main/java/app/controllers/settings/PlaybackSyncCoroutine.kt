/*
 * Schedules a sync of the selected source, and does nothing when either the selection or the view
 * model is null.
 */
package app.controllers.settings

internal suspend fun playbackSyncCoroutine(playbackFragment: SettingsFragment) {
  playbackFragment.sourceSelection?.let {
    playbackFragment.viewModel?.let { viewModel ->
      viewModel.scheduleSyncMediaItems(it)
    }
    
  }
  
}
