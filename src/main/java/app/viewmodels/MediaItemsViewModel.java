/*
 * Loads the media items of one album or media source and turns the user's settings into playback
 * options. loadMediaItems replaces mediaItemsLiveData with a new repository LiveData rather than
 * posting into the current one, so an observer must attach after loading to see the items.
 * onCleared drops both repositories and cancels viewModelScope, after which createMediaOptions
 * throws, as does loadMediaItems for an album or media source.
 */
package app.viewmodels;

import android.app.Application;
import android.graphics.Point;

import androidx.lifecycle.LiveData;

import app.album.model.Album;
import app.album.model.MediaEntity;
import app.album.model.MediaItem;
import app.album.model.MediaSource;
import app.controllers.settings.PlaybackOptions;
import app.imageplayer.BaseImagePlayer.Options;

import com.cyvotra.cloudgallery.repositories.MediaRepository;
import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.JobKt;

import java.util.List;

/**
 * View Model to hold the list of [MediaItem]
 */
public final class MediaItemsViewModel extends AndroidViewModel {
    /**
     * Starts as an empty MutableLiveData that no code here writes to; loadMediaItems swaps in the
     * repository's LiveData.
     */
    public LiveData<List<MediaItem>> mediaItemsLiveData;

    public MediaRepository mediaRepository;
    public SettingsRepository settingsRepository;

    public MediaItemsViewModel(Application application) {
        super(application);
        if (application == null) {
            Intrinsics.checkNotNullParameter(application, "application");
            throw null;
        }
        mediaRepository = MediaRepository.Companion.getInstance(application);
        settingsRepository = SettingsRepository.Companion.getInstance(application);
        mediaItemsLiveData = new MutableLiveData<>();
    }

    /**
     * Each setting is read through a fresh null check because onCleared() nulls
     * settingsRepository. Calling this after onCleared() throws.
     */
    public final PlaybackOptions createMediaOptions() {
        final SettingsRepository autoPlaySettings = settingsRepository;
        if (autoPlaySettings == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        final boolean autoPlayNext = autoPlaySettings.getAutoPlayNext();

        final SettingsRepository backgroundSettings = settingsRepository;
        if (backgroundSettings == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        final boolean showBlurredBackground = backgroundSettings.getShowBlurredBackground();

        // options goes into PlaybackOptions before its fields are set below.
        final Options options = new Options();
        final PlaybackOptions playbackOptions = new PlaybackOptions(autoPlayNext,
                showBlurredBackground,
                options);

        final SettingsRepository animationSettings = settingsRepository;
        if (animationSettings == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // blurBackground comes from the animation setting, separate from the showBlurredBackground
        // value given to PlaybackOptions.
        options.blurBackground = animationSettings.getAnimationEnabled();

        final SettingsRepository durationSettings = settingsRepository;
        if (durationSettings == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // durationMs takes getDuration() as is, with no unit conversion here.
        options.durationMs = durationSettings.getDuration();

        final SettingsRepository resolutionSettings = settingsRepository;
        if (resolutionSettings == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        final Point maxResolution = resolutionSettings.getMaxResolution();
        // A null max resolution fails here, before options.size is set.
        if (maxResolution == null) {
            Intrinsics.checkNotNullParameter(maxResolution, "<set-?>");
            throw null;
        }
        options.size = maxResolution;
        return playbackOptions;
    }

    public final void loadMediaItems(MediaEntity source) {
        if (source == null) {
            Intrinsics.checkNotNullParameter(source, "source");
            throw null;
        }
        LiveData mediaItemsLiveData;
        // Album is tested first; a source that is neither an Album nor a MediaSource returns early
        // and leaves the previous mediaItemsLiveData in place.
        if (source instanceof Album) {
            final MediaRepository albumRepository = mediaRepository;
            if (albumRepository == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            mediaItemsLiveData = albumRepository.getMediaItemsByAlbumLiveData((Album) source);
        } else {
            if (!(source instanceof MediaSource)) {
                return;
            }
            final MediaRepository sourceRepository = mediaRepository;
            if (sourceRepository == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                mediaItemsLiveData = sourceRepository.getMediaItemsByMediaSourceLiveData((MediaSource) source);
            }
        }
        // Observers attached to the old LiveData keep watching it; they are not moved to this one.
        this.mediaItemsLiveData = mediaItemsLiveData;
    }

    @Override
    public void onCleared() {
        // Nulling these makes later calls that need a repository throw through the throwNpe
        // checks.
        this.mediaRepository = null;
        this.settingsRepository = null;
        JobKt.cancel(ViewModelKt.getViewModelScope(this).getCoroutineContext(), null);
    }
}
