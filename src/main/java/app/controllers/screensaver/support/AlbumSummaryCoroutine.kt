package app.controllers.screensaver.support

import androidx.preference.Preference
import com.cyvotra.cloudgallery.app.controllers.screensaver.ScreensaverSettingsFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Create and update album summary
 */
suspend fun albumSummary(
    it: Preference, 
    fragment: ScreensaverSettingsFragment.PreferencesPageFragment
) {
    // Fetched on the caller's dispatcher; only the summary assignment is posted to main.
    val count = fragment.mediaRepository.getScreensaverAlbumSummary()
    val activity = fragment.activity
    val summary = count.buildSummary(activity)
    // Update the preference summary on the main thread
    MainScope().launch {
        it.summary = summary
    }
}
