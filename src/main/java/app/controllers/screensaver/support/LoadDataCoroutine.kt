/*
 * Starts the screensaver: schedules a token refresh, checks premium entitlement, then either shows
 * a message and stops or observes the screensaver media items, handing each emitted list to
 * MediaItemsObserver.
 */
package app.controllers.screensaver.support

import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.app.controllers.screensaver.ScreenSaverService
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Load the requested items and start transitions
 */
suspend fun loadData(
    service: ScreenSaverService,
    repository: CloudGalleryRepository,
    billingRepository: BillingRepository,
    viewModel: ScreenSaver
) {
    // Schedule refresh token
    repository.scheduleRefreshToken()
    // blockingGet holds this coroutine's thread until the entitlement Single emits.
    val premiumFeaturesAreRequired = !billingRepository.premiumUpgradeEntitledSingle().blockingGet()
    if (premiumFeaturesAreRequired) {
        // Show message indicating that premiums features are not available and exit
        MainScope().launch { viewModel.showNext() }
        val message = service.getString(R.string.screensaver_premium_features_required_description)
        ScreenSaverService.showMessage(service, message)

        return
    }

    // LiveData.observe must run on the main thread; the service serves as the lifecycle owner.
    MainScope().launch {
        repository.getScreenSaverMediaItemsLiveData()
            .observe(service, MediaItemsObserver(service, viewModel))
    }
}
