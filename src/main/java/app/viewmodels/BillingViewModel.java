package app.viewmodels;

import android.app.Application;

import com.cyvotra.cloudgallery.repositories.billing.BillingRepository;

import g.n.s;

import i.o.c.g_2;

public final class BillingViewModel extends g.n.a {
    public final BillingRepository billingRepository;
    public s<Boolean> premiumLiveData;

    /**
     * premiumLiveData is taken before data source connections start.
     */
    public BillingViewModel(Application application) {
        super(application);
        if (application == null) {
            g_2.e("application");
            throw null;
        }
        this.billingRepository = BillingRepository.Companion.getInstance(application);
        this.premiumLiveData = billingRepository.isBillingSupported();
        billingRepository.startDataSourceConnections();
    }

    /**
     * After this, premiumLiveData is null, so readers must check it.
     */
    @Override
    public void b() {
        billingRepository.endDataSourceConnections();
        premiumLiveData = null;
        e.g.a.d.a.y(g.m.g.f_2.i(BillingViewModel.this).s(),
                null, 1, null);
    }
}
