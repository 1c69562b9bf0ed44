/*
 * Exchanges a sign-in redirect for a registered media source and sends the activity to its result
 * handler, or to its cancel handler on null or any exception.
 */
package app.auth.google

import com.cyvotra.cloudgallery.app.controllers.auth.google.GoogleProcessingSignInActivity
import com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis.GoogleApisClient

suspend fun handleAuthCodeCoroutine(activity: GoogleProcessingSignInActivity,
                                    apiClient: GoogleApisClient, code: String?) {
    try {
        val mediaSource = GoogleAuthHelper.handleAuthorizationCode(activity, apiClient, code)

        // Null means the redirect was missing, held an error, or registration returned nothing.
        if (mediaSource != null) {
            activity.launchAccountResultHandler(mediaSource)
        } else {
            activity.launchCancelHandler()
        }
    } catch (e: Exception) {
        activity.launchCancelHandler()
    }
}
