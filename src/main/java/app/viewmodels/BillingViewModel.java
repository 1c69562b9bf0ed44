/*
 * Binds the billing repository's connections to this view model's life: construction gets the
 * shared repository, keeps its isBillingSupported LiveData as premiumLiveData and opens the
 * connections; onCleared closes them.
 */
package app.viewmodels;

import kotlinx.coroutines.JobKt;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.AndroidViewModel;
import android.app.Application;

import com.cyvotra.cloudgallery.repositories.billing.BillingRepository;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class BillingViewModel extends AndroidViewModel {
    public final BillingRepository billingRepository;
    public MutableLiveData<Boolean> premiumLiveData;

    public BillingViewModel(Application application) {
        super(application);
        if (application == null) {
            Intrinsics.checkNotNullParameter(application, "application");
            throw null;
        }
        this.billingRepository = BillingRepository.Companion.getInstance(application);
        this.premiumLiveData = billingRepository.isBillingSupported();
        billingRepository.startDataSourceConnections();
    }

    @Override
    public void onCleared() {
        billingRepository.endDataSourceConnections();
        // After clearing, premiumLiveData reads as null.
        premiumLiveData = null;
        // Cancels the job of viewModelScope's context, stopping coroutines still running there.
        JobKt.cancel(ViewModelKt.getViewModelScope(BillingViewModel.this).getCoroutineContext(), null);
    }
}
