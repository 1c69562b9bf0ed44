/*
 * Registers the account named in the activity's own intent and sends the activity to its result
 * handler, or to its cancel handler when that yields null or throws.
 */
package app.auth.google

import com.cyvotra.cloudgallery.app.controllers.auth.google.GoogleProcessingSignInActivity

suspend fun handleChosenAccountCoroutine(activity: GoogleProcessingSignInActivity) {
    try {
        val chosenAccount = GoogleAuthHelper.handleChoosenAccount(activity, activity.intent)

        if (chosenAccount != null) {
            activity.launchAccountResultHandler(chosenAccount)
        } else {
            activity.launchCancelHandler()
        }
    } catch (e: Exception) {
        activity.launchCancelHandler()
    }
}
