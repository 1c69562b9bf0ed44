package app.viewmodels;

import android.app.Activity;

import com.cyvotra.cloudgallery.repositories.billing.BillingRepository;
import com.cyvotra.cloudgallery.repositories.billing.localdb.CGSkuDetails;

import h.a.l_2;

import i.o.c.g_2;

public final class BillingFlowSource<T> implements l_2<T> {
    public final BillingViewModel viewModel;
    public final Activity activity;

    @Override
    public final void subscribe(h.a.j_2<T> emitter) {
        CGSkuDetails cgSkuDetails = (CGSkuDetails) viewModel.billingRepository
                .premiumUpgradeSkuDetails()
                .b(); // blockingGet
        BillingRepository billingRepository = viewModel.billingRepository;
        Activity activity = this.activity;
        g_2.b(cgSkuDetails, "cgSkuDetails");
        e.b.a.a.g_2 result = billingRepository.launchBillingFlow(activity, cgSkuDetails);
        if (result == null) {
            g_2.d();
            throw null;
        }
        ((h.a.q.c.d.a.a_2) emitter).a(result);
    }

    public BillingFlowSource(BillingViewModel viewModel, Activity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }
}
