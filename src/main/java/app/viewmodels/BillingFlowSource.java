/*
 * On subscription, blocks on the view model's premium upgrade SKU details, launches the billing
 * flow for the held activity with them, and emits the returned BillingResult as the Single's
 * success value.
 */
package app.viewmodels;

import com.android.billingclient.api.BillingResult;
import io.reactivex.SingleEmitter;
import android.app.Activity;

import com.cyvotra.cloudgallery.repositories.billing.BillingRepository;
import com.cyvotra.cloudgallery.repositories.billing.localdb.CGSkuDetails;

import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

public final class BillingFlowSource<T> implements SingleOnSubscribe<T> {
    public final BillingViewModel viewModel;
    public final Activity activity;

    @Override
    public final void subscribe(SingleEmitter<T> emitter) {
        // blockingGet waits on the subscribing thread; an error from that Single is rethrown here.
        CGSkuDetails cgSkuDetails = (CGSkuDetails) viewModel.billingRepository
                .premiumUpgradeSkuDetails()
                .blockingGet();
        BillingRepository billingRepository = viewModel.billingRepository;
        Activity activity = this.activity;
        Intrinsics.checkExpressionValueIsNotNull(cgSkuDetails, "cgSkuDetails");
        BillingResult result = billingRepository.launchBillingFlow(activity, cgSkuDetails);
        if (result == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Unchecked cast: subscribers must expect a BillingResult, or the cast fails where they
        // use the value.
        emitter.onSuccess((T) result);
    }

    public BillingFlowSource(BillingViewModel viewModel, Activity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }
}
