package app.viewmodels;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.album.model.Album;

import com.cyvotra.cloudgallery.repositories.MediaRepository;

import g.n.s;
import g.z.r;
import g.z.v.k_2;

import i.o.c.g_2;

import java.util.List;

/**
 * albumsLiveData is non-null from construction until b() nulls it.
 */
public final class AlbumListViewModel extends g.n.a {
    public final MediaRepository mediaRepository;
    public final r workManager;

    public LiveData<List<Album>> albumsLiveData;

    public AlbumListViewModel(Application application) {
        super(application);
        if (application == null) {
            g_2.e("application");
            throw null;
        }
        this.mediaRepository = MediaRepository.Companion.getInstance(application);
        // The k_2 instance is checked non-null before it is stored as the workManager field.
        k_2 workManager = k_2.f(application);
        g_2.b(workManager, "WorkManager.getInstance(application)");
        this.workManager = workManager;
        this.albumsLiveData = new s();
    }

    @Override
    public void b() {
        this.albumsLiveData = null;
    }
}
