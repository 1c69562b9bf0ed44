/*
 * Shows a leanback guided-step dialog offering the premium upgrade and returns a result to the
 * activity that started it. onCreate adds or finds the dialog fragment and sets itself as its
 * listener. It then fills the fragment's title, description and price from locally stored product
 * details, and collects purchase statuses from the billing repository held by the view model.
 * onPurchase starts the billing flow, and the activity finishes only when that status flow reports
 * completion or ownership, or when the user cancels.
 */
package com.cyvotra.cloudgallery.app.controllers.features

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import com.cyvotra.cloudgallery.repositories.billing.localdb.LocalBillingDB
import app.premium.PremiumFeaturesDialogFragment
import app.viewmodels.BillingFlowSource
import app.viewmodels.BillingViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import io.reactivex.Single
import kotlinx.coroutines.flow.collectLatest

class PurchasePremiumFeaturesDialogActivity : FragmentActivity(), PremiumFeaturesDialogFragment.Listener {
    /**
     * Assigned in onCreate before anything reads it; onPurchase and the status collector both
     * depend on it.
     */
    lateinit var purchasePremiumFeaturesViewModel: BillingViewModel
    private var premiumFeaturesFragment: PremiumFeaturesDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager has already restored the fragment. Only the listener
        // needs reattaching, because it is not restored with the fragment.
        if (savedInstanceState == null) {
            premiumFeaturesFragment = PremiumFeaturesDialogFragment().also {
                it.listener = this
            }

            // Places the fragment as the first step, filling the activity's content view.
            GuidedStepSupportFragment.addAsRoot(this, premiumFeaturesFragment!!, android.R.id.content)
        } else {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is PremiumFeaturesDialogFragment) {
                    fragment.listener = this
                    premiumFeaturesFragment = fragment
                }
            }
        }

        purchasePremiumFeaturesViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)

        // The product as the store last described it: its title, description and price.
        LocalBillingDB.getInstance(this).skuDetailsDao().getInAppSkuDetailsLiveData().observe(this) { details ->
            val product = details.firstOrNull { it.sku == BillingRepository.PREMIUM_UPGRADE_SKU && it.title != null }
            // Details can arrive before the fragment is found or its view exists; such an update
            // is skipped and the text stays as the fragment set it until the next emission.
            val fragment = premiumFeaturesFragment ?: return@observe
            if (product != null && fragment.view != null) {
                fragment.guidanceStylist.titleView?.text = product.title
                fragment.guidanceStylist.descriptionView?.text = product.description
                fragment.purchaseAction?.description = product.price
                // Redraws the action at index 0, which this code takes to be the purchase action,
                // so the new price shows.
                fragment.notifyActionChanged(0)
            }
        }

        // launchWhenStarted pauses collection while the activity is stopped. collectLatest cancels
        // handling of a status when a newer one arrives.
        lifecycleScope.launchWhenStarted {
            purchasePremiumFeaturesViewModel.billingRepository.purchaseStatus.collectLatest { status ->
                when (status) {
                    is BillingRepository.PurchaseStatus.PurchaseComplete -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    is BillingRepository.PurchaseStatus.AlreadyOwned -> {
                        Toast.makeText(
                            this@PurchasePremiumFeaturesDialogActivity,
                            getString(R.string.feature_already_owned),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Already owned counts as success, so the caller sees RESULT_OK just as
                        // after a purchase.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    is BillingRepository.PurchaseStatus.PurchaseError -> {
                        // The activity stays open and sets no result, so the user can try again or
                        // cancel.
                        Toast.makeText(
                            this@PurchasePremiumFeaturesDialogActivity,
                            getString(R.string.message_unexpected_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onPurchase() {

        // A failure to start billing is shown as a toast and the dialog stays open.
        try {
            // blockingGet waits on the calling thread until the source emits; an error it signals
            // is rethrown here and caught below.
            val result = Single.create(BillingFlowSource<BillingResult>(purchasePremiumFeaturesViewModel, this)).blockingGet()
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                // tryEmit is used because onPurchase does not suspend; the collector in onCreate
                // turns this into the error toast.
                purchasePremiumFeaturesViewModel.billingRepository.purchaseStatus.tryEmit(BillingRepository.PurchaseStatus.PurchaseError)
            }
        } catch (e: Exception) {
            Toast.makeText(
                this,
                getString(R.string.message_unexpected_error),
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    override fun onCancel() {
        // The only path that reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference so it is not held past the activity's destruction.
        premiumFeaturesFragment = null
    }

}
