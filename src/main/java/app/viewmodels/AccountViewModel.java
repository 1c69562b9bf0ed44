/*
 * Hands its owners the accounts repository and the database. Both are looked up once, at
 * construction, from application-wide instances and kept for the model's life.
 */
package app.viewmodels;

import androidx.lifecycle.AndroidViewModel;
import android.app.Application;

import com.cyvotra.cloudgallery.data.CloudGalleryDatabase;
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository;

import kotlin.jvm.internal.Intrinsics;

public final class AccountViewModel extends AndroidViewModel {
    public final AccountsRepository accountsRepository;
    public final CloudGalleryDatabase database;

    /**
     * Both the repository and the database come from their companions, keyed on this application.
     */
    public AccountViewModel(Application application) {
        super(application);
        // A null application makes checkNotNullParameter throw, so neither field is set.
        if (application == null) {
            Intrinsics.checkNotNullParameter(application, "application");
            throw null;
        }
        this.accountsRepository = AccountsRepository.Companion.getRepository(application);
        this.database = CloudGalleryDatabase.companion.getInstance(application);
    }
}
