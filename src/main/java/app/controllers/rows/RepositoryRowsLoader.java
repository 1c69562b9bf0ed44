/*
 * Sets up a MediaItemLiveDataRowPresenter with a MediaRepository and a lifecycle owner, and turns
 * off leanback's default selection effect for items in its rows.
 */
package app.controllers.rows;

import com.cyvotra.cloudgallery.repositories.MediaRepository;
import app.presenters.MediaItemLiveDataRowPresenter;

import androidx.lifecycle.LifecycleOwner;

public final class RepositoryRowsLoader extends MediaItemLiveDataRowPresenter {
    public RepositoryRowsLoader(MediaSourceRowsFragment fragment, MediaRepository mediaRepository,
        MediaRepository repository, LifecycleOwner owner) {
        super((MediaRepository) repository, owner);
    }

    @Override
    public boolean isUsingDefaultListSelectEffect() {
        return false;
    }
}
