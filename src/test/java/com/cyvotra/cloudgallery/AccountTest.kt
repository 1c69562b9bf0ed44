/*
 * Robolectric tests for the account screens. They check that the browse list opens the account
 * screen, and that sign-out removes one account and its media rows. They also check that the
 * system authenticator hands out the add and removal screens. Before each test, setUp registers
 * two sources through TestApp and inserts one media item per source on a joined worker thread, so
 * the rows exist before any activity is built. Activities are built with Robolectric, and idle
 * pumps the main looper so work on other threads can post back. Assertions then read fragments,
 * result codes, TestApp's account set and the database.
 */
package com.cyvotra.cloudgallery

import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.account.AccountAuthenticator
import app.album.model.MediaItem
import app.album.model.MediaSource
import app.browse.BrowseFragment
import app.controllers.auth.account.dialog.AccountDialogFragment
import app.controllers.auth.account.dialog.SignOutConfirmDialogFragment
import com.cyvotra.cloudgallery.app.controllers.BrowseActivity
import com.cyvotra.cloudgallery.app.controllers.auth.account.AccountActivity
import com.cyvotra.cloudgallery.app.controllers.auth.account.AddAccountActivity
import com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity
import com.cyvotra.cloudgallery.data.CloudGalleryDatabase
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * A getter, so each access returns the application of the running test rather than one
     * captured earlier.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val picture = "android.resource://com.cyvotra.cloudgallery/drawable/ic_flickr_round"
    /**
     * The two sources give sign-out a target and a bystander: the test removes the first and
     * checks that the second keeps its rows.
     */
    private val google = MediaSource("ann:GooglePhotos", "GooglePhotos", "Ann", picture)
    private val flickr = MediaSource("bob", "Flickr", "Bob", picture)

    @Before
    fun setUp() {
        TestApp.start()
        // Each source is registered with an address built from its lowercased display name.
        for (source in listOf(google, flickr)) TestApp.register(source, "${source.displayName.lowercase()}@example.org", picture)
        // The database work runs on its own thread and is joined, so setUp returns only after both
        // inserts have finished.
        thread {
            runBlocking {
                for (source in listOf(google, flickr)) {
                    // The item id is the source id plus "-1", so the two sources never share an
                    // item id.
                    CloudGalleryDatabase.companion.getInstance(context).mediaItemDao().insertAll(
                        MediaItem("${source.id}-1", "one", "http://x/1", null, null, "PHOTO", source.id, source.sourceType, true))
                }
            }
        }.join()
    }

    /**
     * Ten rounds, each moving the main looper's clock 100 ms ahead and sleeping 30 ms of real
     * time. One call covers about one simulated second and lets background threads post their
     * results.
     */
    private fun idle() {
        for (i in 0 until 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    /**
     * Counts the media_item rows of one source, with the id bound as a query argument.
     */
    private fun count(sourceId: String) = TestApp.count("SELECT COUNT(*) FROM media_item WHERE media_source_id=?", sourceId)

    @Test
    fun accountCardOpensTheAccountScreenWithNameSourceAndAddress() {
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        idle()
        // first throws if no BrowseFragment is attached, so a missing fragment fails the test
        // here.
        val fragment = browse.supportFragmentManager.fragments.first { it is BrowseFragment } as BrowseFragment
        // Simulates a click on the first source's card, with the other arguments left null.
        fragment.onItemClicked(null, google, null, null)
        // The account screen must be started for a result. A plain start leaves this null and
        // fails at the component check.
        val open = shadowOf(browse).nextStartedActivityForResult
        assertEquals(AccountActivity::class.java.name, open.intent.component!!.className)

        // The captured intent is replayed so the account screen receives exactly the extras that
        // browse sent.
        val screen = Robolectric.buildActivity(AccountActivity::class.java, open.intent).setup().get()
        idle()
        val dialog = screen.supportFragmentManager.fragments.first { it is AccountDialogFragment } as AccountDialogFragment
        assertEquals("Ann", dialog.guidanceStylist.titleView.text.toString())
        assertTrue(dialog.guidanceStylist.descriptionView.text.contains("GooglePhotos"))
        assertTrue(dialog.guidanceStylist.descriptionView.text.contains(google.id))
        // Choosing OK must finish the screen with RESULT_OK.
        dialog.onGuidedActionClicked(dialog.findActionById(AccountDialogFragment.ACTION_OK))
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    /**
     * Builds a sign-out screen from the given intent and returns it together with its attached
     * confirmation fragment.
     */
    private fun signOutScreen(intent: Intent): Pair<SignOutConfirmDialogActivity, SignOutConfirmDialogFragment> {
        val screen = Robolectric.buildActivity(SignOutConfirmDialogActivity::class.java, intent).setup().get()
        idle()
        return screen to screen.supportFragmentManager.fragments.first { it is SignOutConfirmDialogFragment } as SignOutConfirmDialogFragment
    }

    @Test
    fun signingOutRemovesOneAccountWithItsRowsAndCancelRemovesNothing() {
        // The account is named by the first source's id and carries the app's account type under
        // the EXTRA_ACCOUNT extra.
        val intent = Intent(context, SignOutConfirmDialogActivity::class.java).putExtra("EXTRA_ACCOUNT", Account(google.id, AccountsRepository.CLOUD_GALLERY_ACCOUNT_TYPE))
        val (cancelled, cancelDialog) = signOutScreen(intent)
        // Action 2 cancels: the result is RESULT_CANCELED and both accounts stay registered.
        cancelDialog.onGuidedActionClicked(cancelDialog.findActionById(2))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        assertEquals(setOf(google.id, flickr.id), TestApp.accounts())

        // Recorded beforehand, so the test can show that the second source's rows survive the
        // sign-out.
        val flickrItems = count(flickr.id)
        // A second screen is built from the same intent because the first one has already
        // finished.
        val (screen, dialog) = signOutScreen(intent)
        dialog.onGuidedActionClicked(dialog.findActionById(1))
        // Removal finishes asynchronously. Up to fifty idle calls run, stopping as soon as the
        // screen is finishing.
        for (i in 0 until 50) {
            idle()
            if (screen.isFinishing) break
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(setOf(flickr.id), TestApp.accounts())
        assertEquals(0, count(google.id))
        assertEquals(flickrItems, count(flickr.id))
        var sources = listOf<MediaSource>()
        // media_source is read on a worker thread and joined before the assertion.
        thread { sources = CloudGalleryDatabase.companion.getInstance(context).mediaSourceDao().getAll() }.join()
        assertEquals(listOf(flickr.id), sources.map { it.id })
    }

    @Test
    fun theSystemAuthenticatorLeadsToTheAddAndSignOutScreensAndHearsTheAnswer() {
        val answers = mutableListOf<String>()
        // The stub records onResult as "result" and onError as "error" plus the code, in arrival
        // order.
        val response = AccountAuthenticatorResponse(object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle?) { answers.add("result") }
            override fun onRequestContinued() {}
            override fun onError(errorCode: Int, errorMessage: String?) { answers.add("error $errorCode") }
        })
        val authenticator = AccountAuthenticator(context)
        // addAccount answers with a bundle whose KEY_INTENT points at the add-account screen.
        val add = authenticator.addAccount(response, AccountsRepository.CLOUD_GALLERY_ACCOUNT_TYPE, null, null, null)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals(AddAccountActivity::class.java.name, add.component!!.className)

        // Removal is answered with an intent to the sign-out screen, which is then built from it.
        val remove = authenticator.getAccountRemovalAllowed(response, Account(flickr.id, AccountsRepository.CLOUD_GALLERY_ACCOUNT_TYPE))
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        val (screen, dialog) = signOutScreen(remove)
        dialog.onGuidedActionClicked(dialog.findActionById(2))
        // Cancelling reports ERROR_CODE_CANCELED exactly once to the authenticator response, with
        // no result. Nothing is removed.
        assertEquals(listOf("error ${AccountManager.ERROR_CODE_CANCELED}"), answers)
        assertEquals(setOf(google.id, flickr.id), TestApp.accounts())
    }
}
