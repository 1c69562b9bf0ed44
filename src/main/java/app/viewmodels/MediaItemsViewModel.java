package app.viewmodels;

import android.app.Application;
import android.graphics.Point;

import androidx.lifecycle.LiveData;

import app.album.model.Album;
import app.album.model.MediaEntity;
import app.album.model.MediaItem;
import app.album.model.MediaSource;
import app.controllers.settings.PlaybackOptions;
import app.imageplayer.Options;

import com.cyvotra.cloudgallery.repositories.MediaRepository;
import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository;

import g.n.s;

import i.o.c.g_2;

import java.util.List;

/**
 * View Model to hold the list of [MediaItem]
 */
public final class MediaItemsViewModel extends g.n.a {
    public LiveData<List<MediaItem>> mediaItemsLiveData;

    public MediaRepository mediaRepository;
    public SettingsRepository settingsRepository;

    public MediaItemsViewModel(Application application) {
        super(application);
        if (application == null) {
            g_2.e("application");
            throw null;
        }
        mediaRepository = MediaRepository.Companion.getInstance(application);
        settingsRepository = SettingsRepository.Companion.getInstance(application);
        mediaItemsLiveData = new s();
    }

    /**
     * Each setting is read through a fresh null check because b() nulls settingsRepository.
     * Calling this after b() throws.
     */
    public final PlaybackOptions createMediaOptions() {
        final SettingsRepository autoPlaySettings = settingsRepository;
        if (autoPlaySettings == null) {
            g_2.d();
            throw null;
        }
        final boolean autoPlayNext = autoPlaySettings.getAutoPlayNext();

        final SettingsRepository backgroundSettings = settingsRepository;
        if (backgroundSettings == null) {
            g_2.d();
            throw null;
        }
        final boolean showBlurredBackground = backgroundSettings.getShowBlurredBackground();

        // options is passed into PlaybackOptions first and only filled in afterwards.
        final Options options = new Options();
        final PlaybackOptions playbackOptions = new PlaybackOptions(autoPlayNext,
                showBlurredBackground,
                options);

        final SettingsRepository animationSettings = settingsRepository;
        if (animationSettings == null) {
            g_2.d();
            throw null;
        }
        // blurBackground takes the animation-enabled setting.
        options.blurBackground = animationSettings.getAnimationEnabled();

        final SettingsRepository durationSettings = settingsRepository;
        if (durationSettings == null) {
            g_2.d();
            throw null;
        }
        options.durationMs = durationSettings.getDuration();

        final SettingsRepository resolutionSettings = settingsRepository;
        if (resolutionSettings == null) {
            g_2.d();
            throw null;
        }
        // A null max resolution throws rather than leaving options.size unset.
        final Point maxResolution = resolutionSettings.getMaxResolution();
        if (maxResolution == null) {
            g_2.e("<set-?>");
            throw null;
        }
        options.size = maxResolution;
        return playbackOptions;
    }

    /**
     * Album is tested before MediaSource. Any other MediaEntity returns early and leaves the
     * current LiveData in place.
     */
    public final void loadMediaItems(MediaEntity source) {
        if (source == null) {
            g_2.e("source");
            throw null;
        }
        LiveData mediaItemsLiveData;
        if (source instanceof Album) {
            final MediaRepository albumRepository = mediaRepository;
            if (albumRepository == null) {
                g_2.d();
                throw null;
            }
            mediaItemsLiveData = albumRepository.getMediaItemsByAlbumLiveData((Album) source);
        } else {
            if (!(source instanceof MediaSource)) {
                return;
            }
            final MediaRepository sourceRepository = mediaRepository;
            if (sourceRepository == null) {
                g_2.d();
                throw null;
            } else {
                mediaItemsLiveData = sourceRepository.getMediaItemsByMediaSourceLiveData((MediaSource) source);
            }
        }
        // The LiveData object is replaced, not updated. Observers of the previous object see
        // nothing from the new source and must re-observe.
        this.mediaItemsLiveData = mediaItemsLiveData;
    }

    @Override
    public void b() {
        this.mediaRepository = null;
        this.settingsRepository = null;
        e.g.a.d.a.y(g.m.g.f_2.i(this).s(),
                null, 1, null);
    }
}
