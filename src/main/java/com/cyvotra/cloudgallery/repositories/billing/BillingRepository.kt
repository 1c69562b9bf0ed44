/*
 * Connects a Play Billing client, copies the premium product's details and the owned purchases
 * into LocalBillingDB, acknowledges new purchases, and records the premium entitlement there.
 * startDataSourceConnections must run first. A successful connection starts the details and
 * purchase queries, and the queries before launchBillingFlow depend on that client. Connection
 * state goes out through billingSupported. Purchase outcomes go out through purchaseStatus, and
 * entitlement and price reads answer only from the cache.
 */
package com.cyvotra.cloudgallery.repositories.billing

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.cyvotra.cloudgallery.repositories.billing.localdb.CGSkuDetails
import com.cyvotra.cloudgallery.repositories.billing.localdb.LocalBillingDB
import com.cyvotra.cloudgallery.repositories.billing.localdb.PremiumUpgrade
import io.reactivex.Single
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The premium upgrade, one in-app product bought through Play Billing. What the store reports is
 * cached in LocalBillingDB, and every entitlement answer comes from that cache.
 */
class BillingRepository private constructor(private val application: Context) :
    PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Set by startDataSourceConnections. launchBillingFlow before that throws, because the
     * property is still uninitialized.
     */
    private lateinit var playStoreBillingClient: BillingClient
    private val localCacheBillingClient: LocalBillingDB = LocalBillingDB.getInstance(application)
    /**
     * Posted true on a successful setup and false on a failed setup or a disconnect.
     */
    private val billingSupported = MutableLiveData<Boolean>()

    /** How each purchase attempt ended, as the store reports it. */
    val purchaseStatus = MutableSharedFlow<PurchaseStatus>(extraBufferCapacity = 1)

    /**
     * Emitted with tryEmit, and the flow keeps no replay, so a status emitted while nothing
     * collects is lost.
     */
    sealed class PurchaseStatus {
        object PurchaseComplete : PurchaseStatus()
        object AlreadyOwned : PurchaseStatus()
        object PurchaseError : PurchaseStatus()
    }

    fun startDataSourceConnections() {
        // Each call builds a fresh client. setListener(this) routes purchase results to
        // onPurchasesUpdated.
        playStoreBillingClient = BillingClient.newBuilder(application.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        connectToPlayBillingService()
    }

    fun endDataSourceConnections() {
        // Guards the case where the connection was never started.
        if (::playStoreBillingClient.isInitialized) {
            playStoreBillingClient.endConnection()
        }
    }

    /**
     * Returns true when a connection attempt was started and false when the client was already
     * ready.
     */
    private fun connectToPlayBillingService(): Boolean {
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            return true
        }
        return false
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Only an OK setup counts as connected. Any other code posts false and queries nothing.
        val connected = billingResult.responseCode == BillingClient.BillingResponseCode.OK
        billingSupported.postValue(connected)
        if (connected) {
            querySkuDetailsAsync()
            queryPurchasesAsync()
        }
    }

    override fun onBillingServiceDisconnected() {
        // Only marks billing unsupported. Nothing here reconnects until startDataSourceConnections
        // runs again.
        billingSupported.postValue(false)
    }

    /** Asks the store for the owned purchases; without a connection the cache stays as it is. */
    fun queryPurchasesAsync() {
        // Without a ready client the cached purchases are left untouched.
        if (!::playStoreBillingClient.isInitialized || !playStoreBillingClient.isReady) {
            return
        }
        playStoreBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                processPurchases(purchases)
            }
        }
    }

    /**
     * Asks only for the premium SKU as an in-app product.
     */
    private fun querySkuDetailsAsync() {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(PREMIUM_UPGRADE_SKU))
            .setType(BillingClient.SkuType.INAPP)
            .build()
        playStoreBillingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // A null details list stores nothing. Each returned product is written to the
                // cache.
                skuDetailsList?.forEach { localCacheBillingClient.skuDetailsDao().insertOrUpdate(it) }
            }
        }
    }

    /**
     * For example, OK with purchases processes them and emits PurchaseComplete. ITEM_ALREADY_OWNED
     * re-reads the owned purchases to refresh the cache, then emits AlreadyOwned. USER_CANCELED
     * emits nothing. Every other case emits PurchaseError, including OK with a null list.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases)
            purchaseStatus.tryEmit(PurchaseStatus.PurchaseComplete)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchasesAsync()
            purchaseStatus.tryEmit(PurchaseStatus.AlreadyOwned)
        } else if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            purchaseStatus.tryEmit(PurchaseStatus.PurchaseError)
        }
    }

    /** Caches the purchased ones, acknowledges them and records the entitlement. */
    private fun processPurchases(purchases: List<Purchase>) {
        // Purchases in any other state, such as pending, are neither cached nor acknowledged here.
        val purchased = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        localCacheBillingClient.purchaseDao().insert(*purchased.toTypedArray())
        for (purchase in purchased) {
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // The acknowledgement's result is ignored by the empty callback.
                playStoreBillingClient.acknowledgePurchase(params) { }
            }
            // A purchase can carry several SKUs, and only one that includes the premium SKU sets
            // the entitlement.
            if (purchase.skus.contains(PREMIUM_UPGRADE_SKU)) {
                localCacheBillingClient.entitlementsDao().insert(PremiumUpgrade(PREMIUM_UPGRADE_SKU, true))
                localCacheBillingClient.skuDetailsDao().insertOrUpdate(PREMIUM_UPGRADE_SKU, false)
            }
        }
    }

    /** True once the premium upgrade is recorded as owned; answers at once from the cache. */
    fun premiumUpgradeEntitledSingle(): Single<Boolean> = Single.fromCallable {
        // With no entitlement row the answer is false. The lookup runs on whichever scheduler the
        // Single is subscribed on.
        localCacheBillingClient.entitlementsDao().getPremiumUpgrade(PREMIUM_UPGRADE_SKU)?.entitled ?: false
    }

    /** Whether the billing client connected to the store. */
    fun isBillingSupported(): MutableLiveData<Boolean> = billingSupported

    /**
     * Reads only the cache, so it holds data only after querySkuDetailsAsync has stored the
     * product.
     */
    fun premiumUpgradeSkuDetails(): Single<CGSkuDetails> =
        localCacheBillingClient.skuDetailsDao().getByIdSingle(PREMIUM_UPGRADE_SKU)

    fun launchBillingFlow(activity: Activity, skuDetails: CGSkuDetails): BillingResult {
        // Rebuilds the store's SkuDetails from the JSON cached with the product. The returned
        // result tells only whether the flow launched, and the purchase outcome arrives later in
        // onPurchasesUpdated.
        val params = BillingFlowParams.newBuilder().setSkuDetails(SkuDetails(skuDetails.originalJson)).build()
        return playStoreBillingClient.launchBillingFlow(activity, params)
    }

    companion object {
        const val PREMIUM_UPGRADE_SKU = "premium_upgrade"

        @Volatile
        private var INSTANCE: BillingRepository? = null

        fun getInstance(context: Context): BillingRepository = INSTANCE ?: synchronized(this) {
            // Same double-checked singleton as the other repositories, built on the application
            // context.
            INSTANCE ?: BillingRepository(context.applicationContext).also { INSTANCE = it }
        }
    }
}
