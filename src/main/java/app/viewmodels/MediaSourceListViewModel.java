package app.viewmodels;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.album.model.MediaSource;

import com.cyvotra.cloudgallery.repositories.MediaRepository;

import i.o.c.g_2;

import java.util.List;

public final class MediaSourceListViewModel extends g.n.a {
    /**
     * Starts null, and b() sets it back to null, so readers must handle null.
     */
    public LiveData<List<MediaSource>> mediaSourcesLiveData;

    public final MediaRepository mediaRepository;

    public MediaSourceListViewModel(Application application) {
        super(application);
        if (application == null) {
            g_2.e("application");
            throw null;
        }
        this.mediaRepository = MediaRepository.Companion.getInstance(application);
    }

    @Override
    public void b() {
        this.mediaSourcesLiveData = null;
    }

}
