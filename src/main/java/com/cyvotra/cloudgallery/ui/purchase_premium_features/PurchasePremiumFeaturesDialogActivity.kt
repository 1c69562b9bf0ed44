package com.cyvotra.cloudgallery.ui.purchase_premium_features

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.k_2
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import kotlinx.coroutines.flow.collectLatest
import premium.PurchasePremiumFeaturesFragment
import premium.PurchasePremiumFeaturesViewModel

class PurchasePremiumFeaturesDialogActivity : FragmentActivity(), PurchasePremiumFeaturesFragment.Listener {
    lateinit var purchasePremiumFeaturesViewModel: PurchasePremiumFeaturesViewModel
    private var premiumFeaturesFragment: PurchasePremiumFeaturesFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager has already restored the fragment. Only the listener
        // needs reattaching, because it is not restored with the fragment.
        if (savedInstanceState == null) {
            premiumFeaturesFragment = PurchasePremiumFeaturesFragment().also {
                it.listener = this
            }

            k_2.s0(this, premiumFeaturesFragment!!)
        } else {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is PurchasePremiumFeaturesFragment) {
                    fragment.listener = this
                    premiumFeaturesFragment = fragment
                }
            }
        }

        purchasePremiumFeaturesViewModel = ViewModelProvider(this).get(PurchasePremiumFeaturesViewModel::class.java)
        // LiveData redelivers its latest value after recreation, so the restored fragment gets the
        // product details again.
        purchasePremiumFeaturesViewModel.productDetails.observe(this, Observer {
            premiumFeaturesFragment?.productDetails = it
        })

        // launchWhenStarted pauses collection while the activity is stopped. collectLatest cancels
        // handling of a status when a newer one arrives.
        lifecycleScope.launchWhenStarted {
            purchasePremiumFeaturesViewModel.purchaseStatus.collectLatest { status ->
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

    override fun startPurchase() {

        // A failure to start billing is shown as a toast and the dialog stays open.
        try {
            purchasePremiumFeaturesViewModel.startBilling(this)
        } catch (e: Exception) {
            Toast.makeText(
                this,
                getString(R.string.message_unexpected_error),
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    override fun onCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        premiumFeaturesFragment = null
    }

}
