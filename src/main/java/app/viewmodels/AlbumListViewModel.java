/*
 * Gets the application's shared MediaRepository and WorkManager at construction and holds an
 * albums LiveData; onCleared drops only that LiveData reference.
 */
package app.viewmodels;

import androidx.lifecycle.AndroidViewModel;
import android.app.Application;

import androidx.lifecycle.LiveData;

import app.album.model.Album;

import com.cyvotra.cloudgallery.repositories.MediaRepository;

import androidx.lifecycle.MutableLiveData;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * albumsLiveData is non-null from construction until onCleared nulls it.
 */
public final class AlbumListViewModel extends AndroidViewModel {
    public final MediaRepository mediaRepository;
    public final WorkManager workManager;

    public LiveData<List<Album>> albumsLiveData;

    public AlbumListViewModel(Application application) {
        super(application);
        if (application == null) {
            Intrinsics.checkNotNullParameter(application, "application");
            throw null;
        }
        this.mediaRepository = MediaRepository.Companion.getInstance(application);
        // The WorkManagerImpl instance is checked non-null before it is stored as the workManager field.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(application);
        Intrinsics.checkExpressionValueIsNotNull(workManager, "WorkManager.getInstance(application)");
        this.workManager = workManager;
        // A plain MutableLiveData with no value set, so observers receive nothing until a value is
        // set on it.
        this.albumsLiveData = new MutableLiveData();
    }

    @Override
    public void onCleared() {
        // The MediaRepository and WorkManager fields are final and stay set; albumsLiveData reads
        // as null afterwards.
        this.albumsLiveData = null;
    }
}
