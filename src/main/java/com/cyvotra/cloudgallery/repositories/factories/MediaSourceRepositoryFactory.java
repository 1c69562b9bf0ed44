/*
 * Hands out one repository per media source: createMediaSourceRepository switches on the source's
 * sourceType string and builds the matching repository from the source id and the factory's single
 * AccountsRepository. The factory itself sits in a static weak reference. Once no caller holds it,
 * the garbage collector may clear it, and the next getInstance call builds a fresh one. Callers
 * get the factory through getInstance and then ask it for repositories.
 */
package com.cyvotra.cloudgallery.repositories.factories;

import android.content.Context;

import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository;
import com.cyvotra.cloudgallery.repositories.mediasource.MediaSourceRepository;
import com.cyvotra.cloudgallery.repositories.mediasource.flickr.FlickrRepository;
import com.cyvotra.cloudgallery.repositories.mediasource.google.GooglePhotosRepository;
import com.cyvotra.cloudgallery.repositories.mediasource.instagram.InstagramRepository;

import app.album.model.MediaSource;

import java.lang.ref.WeakReference;

public final class MediaSourceRepositoryFactory {

    /**
     * Volatile so that an instance stored inside the synchronized block is seen by the unlocked
     * read at the top of getInstance.
     */
    private static volatile WeakReference<MediaSourceRepositoryFactory> INSTANCE;

    public static final Companion Companion = new Companion();

    // For Kotlin callers, which cannot reach the Companion field.
    public static MediaSourceRepositoryFactory getInstance(Context context) {
        return Companion.getInstance(context);
    }

    private final AccountsRepository accountsRepository;

    private MediaSourceRepositoryFactory(AccountsRepository accountsRepository) {
        this.accountsRepository = accountsRepository;
    }

    public static final class Companion {

        private Companion() {}

        public final MediaSourceRepositoryFactory getInstance(Context context) {
            // Reads INSTANCE once into a local so the null check and get() act on the same
            // reference; a missing or cleared reference falls through to building a new factory.
            WeakReference<MediaSourceRepositoryFactory> weakReference = INSTANCE;

            if (weakReference != null) {
                MediaSourceRepositoryFactory instance = weakReference.get();
                if (instance != null) return instance;
            }

            synchronized (this) {
                // Uses the application context so the AccountsRepository lookup does not depend on
                // the lifetime of the caller's context.
                Context appContext = context.getApplicationContext();
                AccountsRepository accountsRepo = AccountsRepository.Companion.getRepository(appContext);
                MediaSourceRepositoryFactory instance = new MediaSourceRepositoryFactory(accountsRepo);
                INSTANCE = new WeakReference<>(instance);
                return instance;
            }
        }

    }

    public final MediaSourceRepository createMediaSourceRepository(MediaSource mediaSource) throws Exception {

        // Matches sourceType exactly and case-sensitively: "Flickr" yields a FlickrRepository,
        // while "flickr" reaches default and throws. A null sourceType makes the switch throw
        // NullPointerException. Each call returns a new repository.
        switch (mediaSource.sourceType) {
            case "GooglePhotos":
                return new GooglePhotosRepository(mediaSource.id, accountsRepository);

            case "Flickr":
                return new FlickrRepository(mediaSource.id, accountsRepository);

            case "Instagram":
                return new InstagramRepository(mediaSource.id, accountsRepository);

            default:
                throw new Exception("Invalid Media Source");
        }
    }
}
