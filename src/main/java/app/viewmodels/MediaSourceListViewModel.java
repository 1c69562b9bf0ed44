/*
 * Gets the application's shared MediaRepository at construction and holds a public, settable
 * LiveData of media sources; onCleared drops that reference and leaves the final repository field
 * set.
 */
package app.viewmodels;

import androidx.lifecycle.AndroidViewModel;
import android.app.Application;

import androidx.lifecycle.LiveData;

import app.album.model.MediaSource;

import com.cyvotra.cloudgallery.repositories.MediaRepository;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MediaSourceListViewModel extends AndroidViewModel {
    /**
     * Starts null, and onCleared sets it back to null, so readers must handle null.
     */
    public LiveData<List<MediaSource>> mediaSourcesLiveData;

    public final MediaRepository mediaRepository;

    public MediaSourceListViewModel(Application application) {
        super(application);
        if (application == null) {
            Intrinsics.checkNotNullParameter(application, "application");
            throw null;
        }
        // Construction does not create the LiveData, unlike the album and media item view models.
        this.mediaRepository = MediaRepository.Companion.getInstance(application);
    }

    @Override
    public void onCleared() {
        this.mediaSourcesLiveData = null;
    }

}
