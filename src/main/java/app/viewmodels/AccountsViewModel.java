package app.viewmodels;

import android.app.Application;

import com.cyvotra.cloudgallery.data.CloudGalleryDatabase;
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository;

import i.o.c.g_2;

public final class AccountsViewModel extends g.n.a {
    public final AccountsRepository accountsRepository;
    public final CloudGalleryDatabase database;

    /**
     * Both the repository and the database come from their companions, keyed on this application.
     */
    public AccountsViewModel(Application application) {
        super(application);
        if (application == null) {
            g_2.e("application");
            throw null;
        }
        this.accountsRepository = AccountsRepository.Companion.getRepository(application);
        this.database = CloudGalleryDatabase.Companion2.getInstance(application);
    }
}
