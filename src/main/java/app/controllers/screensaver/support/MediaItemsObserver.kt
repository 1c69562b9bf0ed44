/*
 * Receives each media item list from LiveData, wraps it in a CircularCursor on the shared
 * ScreenSaver view model, shows a not-configured message when the list is empty, and then advances
 * the display.
 */
package app.controllers.screensaver.support

import androidx.lifecycle.Observer
import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.app.controllers.screensaver.ScreenSaverService
import app.controllers.settings.CircularCursor
import app.album.model.MediaItem

internal class MediaItemsObserver<T : Any?>(
    private val service: ScreenSaverService,
    private val viewModel: ScreenSaver
) : Observer<T> {
    override fun onChanged(it: T) {
        // Only the ArrayList type is checked at runtime; the element type is not.
        @Suppress("UNCHECKED_CAST")
        viewModel.items = CircularCursor(it as ArrayList<MediaItem>)
        if (viewModel.items.size() == 0) {
            // If the media items list is empty, show a simple message indicating it
            val text = service.getString(R.string.screensaver_photos_not_configured)
            ScreenSaverService.showMessage(service, text)
        }
        viewModel.showNext()
    }
}
