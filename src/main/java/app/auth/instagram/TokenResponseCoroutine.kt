/*
 * Exchanges an Instagram authorization code through the activity's accounts view model, then
 * either starts the success task on the main thread or hands the activity to the reauthorization
 * handler.
 */
package app.auth.instagram

import com.cyvotra.cloudgallery.app.controllers.auth.instagram.InstagramProcessingSignInActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal suspend fun tokenResponseCoroutine(
  activity: InstagramProcessingSignInActivity,
  authCode: String
) {
  try {
    val instagramSource = activity.accountsViewModel.handleInstagramRequestTokenResponse(authCode)
    if (instagramSource != null) {
      // The task runs in a fresh main scope, so it is not tied to this coroutine's cancellation.
      MainScope().launch(
        Dispatchers.Main,
        CoroutineStart.DEFAULT,
        InstagramSuccessTask(activity, instagramSource, null) as suspend CoroutineScope.() -> Unit
      )
    } else {
      InstagramProcessingSignInActivity.launchReauthHandler(activity)
    }
  } catch (e: Exception) {
    // Any failure while exchanging the token falls back to the same path as a missing source
    InstagramProcessingSignInActivity.launchReauthHandler(activity)
  }
}
