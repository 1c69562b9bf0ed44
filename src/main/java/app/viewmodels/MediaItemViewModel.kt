/*
 * Holds LiveData for a list of media items and for sync work status, backed by the shared
 * MediaRepository and WorkManager.
 */
package app.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.album.model.MediaEntity
import app.album.model.MediaItem
import com.cyvotra.cloudgallery.repositories.MediaRepository
import kotlinx.coroutines.cancel

class MediaItemViewModel(application: Application) : AndroidViewModel(application) {

    var mediaItems: LiveData<List<MediaItem>>? = null
    var workInfo: LiveData<WorkInfo>? = null
    val repository: MediaRepository = MediaRepository.getInstance(application)
    private val workManager = WorkManager.getInstance(application)


    init {
        mediaItems = MutableLiveData<List<MediaItem>>()
        workInfo = MutableLiveData<WorkInfo>()
    }
    /**
     * After clearing, both fields are null, so callers must null-check them.
     */
    override fun onCleared() {
        mediaItems = null
        workInfo = null
        viewModelScope.coroutineContext.cancel()
    }
    suspend fun scheduleSyncMediaItems(mediaEntity: MediaEntity) {
        // Replaces workInfo with the repository's LiveData, so observers must subscribe again
        // after this returns to see the scheduled work.
        workInfo = repository.scheduleSyncMediaItems(workManager, mediaEntity)
    }
}
