package app.controllers.screensaver.support

import com.cyvotra.cloudgallery.app.controllers.screensaver.ScreenSaverService

/**
 * This method will schedule a task to sync Screensaver media items in the background.
 */
suspend fun scheduleSyncMediaItems(service: ScreenSaverService) {
    // If repository is null, no sync is scheduled.
    service.repository?.scheduleSyncScreensaverMediaItems()
}
