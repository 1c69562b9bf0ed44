/*
 * Runs each account sign-in flow as a chain of Robolectric activities, passing every for-result
 * request and answer between them by hand, since nothing starts the next screen for real. started
 * and finished poll the main looper, with short real sleeps so background threads progress, until
 * a screen asks for another screen or finishes. authorize plays the web view that follows the
 * service's redirect. process runs a processing screen and returns its result to the screen that
 * asked. Each test then checks the accounts TestApp reports and the result extras, and that a
 * second account is stopped at the premium purchase screen.
 */
package com.cyvotra.cloudgallery

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import app.auth.google.GoogleSignInDialogFragment
import com.cyvotra.cloudgallery.app.controllers.auth.account.AddAccountActivity
import com.cyvotra.cloudgallery.app.controllers.auth.flickr.FlickrProcessingSignInActivity
import com.cyvotra.cloudgallery.app.controllers.auth.flickr.FlickrSignInActivity
import com.cyvotra.cloudgallery.app.controllers.auth.google.GoogleProcessingSignInActivity
import com.cyvotra.cloudgallery.app.controllers.auth.google.GoogleSignInDialogActivity
import com.cyvotra.cloudgallery.app.controllers.auth.instagram.InstagramProcessingSignInActivity
import com.cyvotra.cloudgallery.app.controllers.auth.instagram.InstagramSignInActivity
import com.cyvotra.cloudgallery.app.controllers.auth.webview.AuthWebViewActivity
import com.cyvotra.cloudgallery.app.controllers.features.PurchasePremiumFeaturesDialogActivity
import com.cyvotra.cloudgallery.data.CloudGalleryDatabase
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestApp.start()

    private fun idle() {
        // Each round advances the main looper by 100 ms of its clock and then sleeps 30 ms of real
        // time, so work on other threads can post back; the 100-round loops below thus cover 10 s
        // of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(30)
    }

    /** Waits, running the main looper, until the activity starts a screen for a result. */
    private fun started(activity: Activity): ShadowActivity.IntentForResult {
        for (i in 0 until 100) {
            // nextStartedActivityForResult removes the entry it returns, so successive calls on
            // one activity yield its requests in order.
            shadowOf(activity).nextStartedActivityForResult?.let { return it }
            idle()
        }
        throw AssertionError("${activity.javaClass.simpleName} started nothing")
    }

    private fun finished(activity: Activity): Int {
        for (i in 0 until 100) {
            // Only the result code is returned; callers read the result intent from the shadow
            // themselves.
            if (activity.isFinishing) return shadowOf(activity).resultCode
            idle()
        }
        throw AssertionError("${activity.javaClass.simpleName} did not finish")
    }

    /** Runs the web view on the request and follows the given redirect, as the service would. */
    private fun authorize(request: ShadowActivity.IntentForResult, redirect: String): Intent {
        assertEquals(AuthWebViewActivity::class.java.name, request.intent.component!!.className)
        // The web view is built on a copy of the request intent, so the request kept by the caller
        // stays unchanged.
        val web = Robolectric.buildActivity(AuthWebViewActivity::class.java, Intent(request.intent)).setup().get()
        // The client must take over the redirect and return true; the screen is then expected to
        // finish with RESULT_OK, and its result intent is what the sign-in screen receives.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web.webView, redirect))
        assertEquals(Activity.RESULT_OK, finished(web))
        return shadowOf(web).resultIntent
    }

    /** Runs a processing screen on the request and hands its answer back to the screen that asked. */
    private fun <T : Activity> process(parent: Activity, request: ShadowActivity.IntentForResult, type: Class<T>) {
        assertEquals(type.name, request.intent.component!!.className)
        val processing = Robolectric.buildActivity(type, Intent(request.intent)).setup().get()
        val code = finished(processing)
        // The answer is posted against the original request intent so the parent matches it to the
        // request it made.
        shadowOf(parent).receiveResult(request.intent, code, shadowOf(processing).resultIntent)
    }

    private fun <T : GuidedStepSupportFragment> fragment(activity: FragmentActivity, type: Class<T>): T =
        type.cast(activity.supportFragmentManager.fragments.first { type.isInstance(it) })

    @Test
    fun googleSignInThroughTheBrowserAddsTheAccountAndAnswersTheAddScreen() {
        val add = Robolectric.buildActivity(AddAccountActivity::class.java).setup().get()
        val choice = fragment(add, app.controllers.auth.account.dialog.AddAccountDialogFragment::class.java)
        // Action id 1 in the add-account dialog leads to the Google sign-in dialog, as the next
        // assertion checks.
        choice.onGuidedActionClicked(choice.findActionById(1))
        val dialogRequest = started(add)
        assertEquals(GoogleSignInDialogActivity::class.java.name, dialogRequest.intent.component!!.className)

        val dialog = Robolectric.buildActivity(GoogleSignInDialogActivity::class.java, dialogRequest.intent).setup().get()
        val ways = fragment(dialog, GoogleSignInDialogFragment::class.java)
        // Action id 2 is the browser path: its request carries a Google accounts URL and is
        // answered through authorize.
        ways.onGuidedActionClicked(ways.findActionById(2))
        val browser = started(dialog)
        assertTrue(browser.intent.data.toString().contains("accounts.google.com"))
        shadowOf(dialog).receiveResult(browser.intent, Activity.RESULT_OK, authorize(browser, "com.cyvotra.cloudgallery:auth?code=ann"))
        // After the browser answer, the dialog starts the Google processing screen, whose result
        // is fed back before the dialog can finish.
        process(dialog, started(dialog), GoogleProcessingSignInActivity::class.java)

        assertEquals(Activity.RESULT_OK, finished(dialog))
        val result = shadowOf(dialog).resultIntent
        assertEquals("GooglePhotos", result.getStringExtra("EXTRA_SOURCE_TYPE"))
        // The result's account name must be the only account TestApp reports after the sign-in.
        assertEquals(TestApp.accounts(), setOf(result.getStringExtra("EXTRA_ACCOUNT_NAME")))
        shadowOf(add).receiveResult(dialogRequest.intent, Activity.RESULT_OK, result)
        assertEquals(Activity.RESULT_OK, finished(add))

        // A second account through the browser needs premium first.
        val second = Robolectric.buildActivity(GoogleSignInDialogActivity::class.java).setup().get()
        val again = fragment(second, GoogleSignInDialogFragment::class.java)
        again.onGuidedActionClicked(again.findActionById(2))
        assertEquals(PurchasePremiumFeaturesDialogActivity::class.java.name, started(second).intent.component!!.className)
    }

    @Test
    fun googleSignInWithTheDevicesAccountUsesItsTokenAndStoresItEncrypted() {
        val device = Account("ann@example.org", "com.google")
        AccountManager.get(context).addAccountExplicitly(device, null, null)
        // The token is registered for the device account with this scope string as its type, so a
        // request for that scope finds it.
        AccountManager.get(context).setAuthToken(device, "oauth2:profile email https://www.googleapis.com/auth/photoslibrary.readonly", "device-token")
        val dialog = Robolectric.buildActivity(GoogleSignInDialogActivity::class.java).setup().get()
        val ways = fragment(dialog, GoogleSignInDialogFragment::class.java)
        ways.onGuidedActionClicked(ways.findActionById(1))
        val chooser = started(dialog)
        // The chooser's answer names the device account through AccountManager's standard name and
        // type extras.
        shadowOf(dialog).receiveResult(chooser.intent, Activity.RESULT_OK,
            Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, device.name).putExtra(AccountManager.KEY_ACCOUNT_TYPE, device.type))
        process(dialog, started(dialog), GoogleProcessingSignInActivity::class.java)

        assertEquals(Activity.RESULT_OK, finished(dialog))
        assertEquals(setOf("ann@example.org:GooglePhotos"), TestApp.accounts())
        val stored = Account("ann@example.org:GooglePhotos", AccountsRepository.CLOUD_GALLERY_ACCOUNT_TYPE)
        val password = AccountManager.get(context).getPassword(stored)
        // The stored password must exist and must not contain the word token, so the raw
        // device-token is not what is stored.
        assertTrue(password != null && !password.contains("token"))
        var sources = listOf<String>()
        // The DAO read runs on its own thread and join waits for it; the one media source must
        // carry the stored account's name as its id.
        thread { sources = CloudGalleryDatabase.companion.getInstance(context).mediaSourceDao().getAll().map { it.id } }.join()
        assertEquals(listOf(stored.name), sources)
    }

    @Test
    fun flickrSignInExchangesTheRequestTokenAndASecondAccountNeedsPremium() {
        val controller = Robolectric.buildActivity(FlickrSignInActivity::class.java).setup()
        val login = started(controller.get())
        // The sign-in URL must carry the request token the screen obtained.
        assertTrue(login.intent.data.toString().contains("oauth_token=request-"))
        // Recreated while the sign-in page is open, it waits for that page with the same token.
        val flickr = controller.recreate().get()
        // Ten idle rounds give the recreated screen time to start a second login; none may appear.
        repeat(10) { idle() }
        assertEquals(null, shadowOf(flickr).nextStartedActivityForResult)
        val callback = authorize(login, "com.cyvotra.cloudgallery.flickroauth://callback?oauth_token=request&oauth_verifier=v")
        // The callback is delivered to the recreated instance, against the login request made by
        // the first instance.
        shadowOf(flickr).receiveResult(login.intent, Activity.RESULT_OK, callback)
        process(flickr, started(flickr), FlickrProcessingSignInActivity::class.java)
        assertEquals(Activity.RESULT_OK, finished(flickr))
        assertEquals("Flickr", shadowOf(flickr).resultIntent.getStringExtra("EXTRA_SOURCE_TYPE"))
        assertEquals(1, TestApp.accounts().size)

        val second = Robolectric.buildActivity(FlickrSignInActivity::class.java).setup().get()
        val gate = started(second)
        assertEquals(PurchasePremiumFeaturesDialogActivity::class.java.name, gate.intent.component!!.className)
        // Cancelling the purchase dialog cancels the sign-in, and no account is added.
        shadowOf(second).receiveResult(gate.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Activity.RESULT_CANCELED, finished(second))
        assertEquals(1, TestApp.accounts().size)
    }

    @Test
    fun instagramSignInTakesTheCodeAndACancelledWebViewAddsNothing() {
        val cancelled = Robolectric.buildActivity(InstagramSignInActivity::class.java).setup().get()
        val denied = started(cancelled)
        val web = Robolectric.buildActivity(AuthWebViewActivity::class.java, Intent(denied.intent)).setup().get()
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web.webView, "https://com.cyvotra.cloudgallery.instagramoauth.example/?error=access_denied"))
        // Kotlin evaluates arguments left to right, so finished(web) has waited for the web view
        // to close before its result intent is read; its code is passed through, whatever it is.
        shadowOf(cancelled).receiveResult(denied.intent, finished(web), shadowOf(web).resultIntent)
        assertEquals(Activity.RESULT_CANCELED, finished(cancelled))
        assertEquals(emptySet<String>(), TestApp.accounts())

        val instagram = Robolectric.buildActivity(InstagramSignInActivity::class.java).setup().get()
        val login = started(instagram)
        // The success path then runs on a fresh screen; the redirect carries a code, and one
        // account follows.
        assertTrue(login.intent.data.toString().contains("instagram.com"))
        shadowOf(instagram).receiveResult(login.intent, Activity.RESULT_OK,
            authorize(login, "https://com.cyvotra.cloudgallery.instagramoauth.example/?code=abc"))
        process(instagram, started(instagram), InstagramProcessingSignInActivity::class.java)
        assertEquals(Activity.RESULT_OK, finished(instagram))
        assertEquals(1, TestApp.accounts().size)
    }
}
