package app.controllers.rows;

import com.cyvotra.cloudgallery.repositories.MediaRepository;
import app.presenters.MediaItemLiveDataRowPresenter;

import g.n.l_2;

/**
 * Row presenter bound to a repository and a lifecycle owner; z always returns false for it.
 */
public final class RepositoryRowsLoader extends MediaItemLiveDataRowPresenter {
    public RepositoryRowsLoader(MediaSourceRowsFragment fragment, MediaRepository mediaRepository,
        MediaRepository repository, l_2 owner) {
        super((MediaRepository) repository, owner);
    }

    @Override
    public boolean z() {
        return false;
    }
}
