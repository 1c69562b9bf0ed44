/*
 * Robolectric tests for billing. They check that the setup worker succeeds without granting the
 * premium upgrade, and that a second account is sent to the premium dialog. In that dialog, buying
 * shows an error and cancelling stops the sign-in. A third test checks that the purchase converter
 * restores a cached purchase unchanged. State moves through the singletons BillingRepository and
 * LocalBillingDB: a stored entitlement row is what turns premium on. idle pumps the main looper
 * with short real-time sleeps so that work and callbacks on other threads can complete.
 */
package com.cyvotra.cloudgallery

import android.app.Activity
import android.os.Looper
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.album.model.MediaSource
import app.premium.PremiumFeaturesDialogFragment
import com.android.billingclient.api.Purchase
import com.cyvotra.cloudgallery.app.controllers.auth.flickr.FlickrSignInActivity
import com.cyvotra.cloudgallery.app.controllers.features.PurchasePremiumFeaturesDialogActivity
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository
import com.cyvotra.cloudgallery.repositories.auth.CGAccount
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import com.cyvotra.cloudgallery.repositories.billing.localdb.CGSkuDetails
import com.cyvotra.cloudgallery.repositories.billing.localdb.LocalBillingDB
import com.cyvotra.cloudgallery.repositories.billing.localdb.PremiumUpgrade
import com.cyvotra.cloudgallery.repositories.billing.localdb.PurchaseTypeConverter
import com.cyvotra.cloudgallery.workers.SetupBillingWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestApp.start()

    /**
     * Ten rounds of 100 ms on the main looper's clock plus 30 ms of real sleep.
     */
    private fun idle() {
        for (i in 0 until 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    @Test
    fun setupWorkLeavesTheAppUnpaidUntilTheEntitlementIsStored() {
        val request = OneTimeWorkRequestBuilder<SetupBillingWorker>().build()
        // result.get() waits only for the enqueue to be accepted. The idle call that follows gives
        // the worker time to run.
        WorkManager.getInstance(context).enqueue(request).result.get()
        idle()
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(context).getWorkInfoById(request.id).get().state)
        val billing = BillingRepository.getInstance(context)
        // blockingGet waits for the Single, which must say false because no entitlement row exists
        // yet.
        assertFalse(billing.premiumUpgradeEntitledSingle().blockingGet())
        // The check passes whether support was never posted (null) or posted as false.
        assertTrue(billing.isBillingSupported().value != true)

        // Storing an entitled PremiumUpgrade row is enough to make the same query return true.
        LocalBillingDB.getInstance(context).entitlementsDao().insert(PremiumUpgrade(BillingRepository.PREMIUM_UPGRADE_SKU, true))
        assertTrue(billing.premiumUpgradeEntitledSingle().blockingGet())
    }

    @Test
    fun aSecondAccountAsksForPremiumWhereBuyFailsAndCancelStopsTheSignIn() {
        // One account is registered first, on a joined worker thread, so the sign-in that follows
        // is for a second account.
        thread {
            runBlocking {
                CloudGalleryRepository.getRepository(context).registerAccountAndMediaSource(
                    CGAccount("first", "first@example.org", "picture"), AccountsRepository.CGAccountCredentials("r", "a", 0L), MediaSource("first", "Flickr", "First", null))
            }
        }.join()
        val signIn = Robolectric.buildActivity(FlickrSignInActivity::class.java).setup().get()
        idle()
        // The sign-in must start the premium dialog for a result instead of continuing.
        val ask = shadowOf(signIn).nextStartedActivityForResult
        assertEquals(PurchasePremiumFeaturesDialogActivity::class.java.name, ask.intent.component!!.className)

        // The SKU details are stored before the dialog is built, so that the dialog shows the
        // stored title and price.
        LocalBillingDB.getInstance(context).skuDetailsDao().insert(
            CGSkuDetails(true, BillingRepository.PREMIUM_UPGRADE_SKU, "inapp", "1,99 €", "Premium", "Every feature", "{}"))
        val dialog = Robolectric.buildActivity(PurchasePremiumFeaturesDialogActivity::class.java, ask.intent).setup().get()
        idle()
        val fragment = dialog.supportFragmentManager.fragments.first { it is PremiumFeaturesDialogFragment } as PremiumFeaturesDialogFragment
        assertEquals("Premium", fragment.guidanceStylist.titleView.text.toString())
        assertEquals("1,99 €", fragment.findActionById(1).description.toString())
        // Action 1 buys. In this setup the purchase fails with the unexpected-error toast and the
        // dialog stays open.
        fragment.onGuidedActionClicked(fragment.findActionById(1))
        idle()
        assertEquals(context.getString(R.string.message_unexpected_error), ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isFinishing)

        // Action 2 cancels and finishes the dialog.
        fragment.onGuidedActionClicked(fragment.findActionById(2))
        assertTrue(dialog.isFinishing)
        // The dialog's result code is handed back to the sign-in with receiveResult. The sign-in
        // must then finish with RESULT_CANCELED.
        shadowOf(signIn).receiveResult(ask.intent, shadowOf(dialog).resultCode, null)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).resultCode)
        assertTrue(signIn.isFinishing)
    }

    @Test
    fun cachedPurchaseKeepsAJsonThatHoldsTheSeparator() {
        // The order id contains a pipe, which the test treats as the separator. The round trip
        // must still return the exact JSON.
        val json = """{"orderId":"a|b","productId":"premium_upgrade","purchaseToken":"t"}"""
        val converter = PurchaseTypeConverter()
        // The purchase is written to a string and read back; the signature must also survive
        // unchanged.
        val purchase = converter.toPurchase(converter.toString(Purchase(json, "c2lnbmF0dXJl")))
        assertEquals(json, purchase.originalJson)
        assertEquals("c2lnbmF0dXJl", purchase.signature)
    }
}
