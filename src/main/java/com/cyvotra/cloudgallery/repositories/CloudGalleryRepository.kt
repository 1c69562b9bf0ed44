/*
 * Keeps one shared instance, built from the application context, around the database, the system
 * accounts and the repositories that MediaSourceRepositoryFactory builds per source. Scheduling
 * methods queue WorkManager jobs named by source id. The Completable methods do nothing until
 * subscribed; then they block the subscribing thread in runBlocking while sync extension functions
 * run against the factory's repository. Reads pass DAO rows through MediaSourceByIdMapper before
 * returning them.
 */
package com.cyvotra.cloudgallery.repositories

import android.accounts.Account
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.album.dao.AlbumDao
import app.album.dao.AlbumMediaItemDao
import app.album.dao.ScreensaverAlbumDao
import app.album.model.MediaItem
import app.album.model.MediaSource
import com.cyvotra.cloudgallery.data.CloudGalleryDatabase
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository
import com.cyvotra.cloudgallery.repositories.auth.CGAccount
import com.cyvotra.cloudgallery.repositories.factories.MediaSourceRepositoryFactory
import com.cyvotra.cloudgallery.repositories.mediasource.RemoteMediaSourceRepository
import com.cyvotra.cloudgallery.workers.RefreshTokensWorker
import com.cyvotra.cloudgallery.workers.SyncMediaItemsWorker
import com.cyvotra.cloudgallery.workers.SyncMediaSourcesWorker
import gallery.core.app.data.dao.MediaItemDao
import gallery.core.app.data.dao.MediaSourceDao
import gallery.core.app.data.dao.PreviewMediaItemDao
import gallery.core.app.data.dao.SyncStatusDao
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.runBlocking

/**
 * The app's one entry to its stored accounts, media sources and media: the database, the system
 * accounts and the photo services behind MediaSourceRepositoryFactory. The sync work itself lives in
 * the CloudGalleryRepository*.kt extension functions.
 */
class CloudGalleryRepository private constructor(private val context: Context) {

    /**
     * These three are fetched once per repository instance; the DAO getters below ask the database
     * on every access.
     */
    val cloudGalleryDatabase: CloudGalleryDatabase = CloudGalleryDatabase.companion.getInstance(context)
    val accountsRepository: AccountsRepository = AccountsRepository.getRepository(context)
    val mediaSourceRepositoryFactory: MediaSourceRepositoryFactory = MediaSourceRepositoryFactory.getInstance(context)

    val albumDao: AlbumDao get() = cloudGalleryDatabase.albumDao()
    val albumMediaItemDao: AlbumMediaItemDao get() = cloudGalleryDatabase.albumMediaItemDao()
    val mediaItemDao: MediaItemDao get() = cloudGalleryDatabase.mediaItemDao()
    val mediaSourceDao: MediaSourceDao get() = cloudGalleryDatabase.mediaSourceDao()
    val previewMediaItemDao: PreviewMediaItemDao get() = cloudGalleryDatabase.previewMediaItemDao()
    val screensaverAlbumDao: ScreensaverAlbumDao get() = cloudGalleryDatabase.screensaverAlbumDao()
    val syncStatusDao: SyncStatusDao get() = cloudGalleryDatabase.syncStatusDao()

    /** Queues a token refresh for every stored media source. */
    suspend fun scheduleRefreshToken() {
        val workManager = WorkManager.getInstance(context)
        for (mediaSource in getAllMediaSources()) {
            // Each request carries the source id as input and waits for a connected network before
            // running.
            val request = OneTimeWorkRequestBuilder<RefreshTokensWorker>()
                .setInputData(Data.Builder().putString("MEDIA_SOURCE_ID", mediaSource.id).build())
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag("TAG_REFRESH_TOKEN")
                .build()
            // Unique work named per source with REPLACE: queueing again for id "a" replaces any
            // pending "REFRESH_TOKEN_a" job instead of adding a second one.
            workManager.enqueueUniqueWork("REFRESH_TOKEN_${mediaSource.id}", ExistingWorkPolicy.REPLACE, request)
        }
    }

    /** Removes the system accounts that no stored media source belongs to. */
    suspend fun verifyAccounts() {
        // The ids come from the stored media sources, read after the mapper has been applied.
        accountsRepository.setValidAccounts(getAllMediaSources().map { it.id })
    }

    fun getAccountsCount(): Int = accountsRepository.getAccountsCount()

    /**
     * Stores the account in the system AccountManager and its media source in the database, then
     * queues the sync of the new source's albums.
     */
    suspend fun registerAccountAndMediaSource(
        account: CGAccount,
        credentials: AccountsRepository.CGAccountCredentials,
        mediaSource: MediaSource
    ): MediaSource? {
        // The account is added before the source row is written, and the sync is queued only after
        // both.
        accountsRepository.addAccount(account, credentials)
        mediaSourceDao.insert(mediaSource)
        val request = OneTimeWorkRequestBuilder<SyncMediaSourcesWorker>()
            .setInputData(Data.Builder().putString("MEDIA_SOURCE_ID", mediaSource.id).putBoolean("UPDATE_SYNC_STATUS", true).build())
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag("TAG_SYNC_MEDIA_SOURCE")
            .build()
        // REPLACE means a second registration of the same source id supersedes a sync still queued
        // for it.
        WorkManager.getInstance(context).enqueueUniqueWork("SYNC_MEDIA_SOURCE_${mediaSource.id}", ExistingWorkPolicy.REPLACE, request)
        // The given source is returned as is, so the result is never null here.
        return mediaSource
    }

    /**
     * Nothing is deleted until the Single is subscribed; the work itself is done by
     * DeleteAccountSubscriber.
     */
    fun deleteAccount(account: Account): Single<Boolean> = Single.create(DeleteAccountSubscriber(this, account))

    fun getMediaSourceById(id: String): MediaSource = MediaSourceByIdMapper.apply(mediaSourceDao.getById(id))

    fun getAllMediaSources(): List<MediaSource> = mediaSourceDao.getAll().map { MediaSourceByIdMapper.apply(it) }

    fun refreshToken(mediaSource: MediaSource): Single<Boolean> {
        val repository = mediaSourceRepositoryFactory.createMediaSourceRepository(mediaSource)
        // The cast throws ClassCastException for any other kind of repository, so only sources
        // with a remote repository may be passed.
        return (repository as RemoteMediaSourceRepository).refreshToken()
    }

    /**
     * Sources are synced one after another in array order. An exception from one stops the rest
     * and fails the Completable.
     */
    fun syncPreviewMediaItems(mediaSources: Array<MediaSource>): Completable = Completable.fromAction {
        runBlocking {
            mediaSources.forEach {
                syncPreviewMediaItems(it, mediaSourceRepositoryFactory.createMediaSourceRepository(it))
            }
        }
    }

    fun syncMediaItemsByMediaSourceId(mediaSourceId: String): Completable = Completable.fromAction {
        // The source is looked up when the Completable is subscribed, not when it is created.
        val mediaSource = getMediaSourceById(mediaSourceId)
        runBlocking {
            syncMediaItemsByMediaSource(mediaSource, mediaSourceRepositoryFactory.createMediaSourceRepository(mediaSource))
        }
    }

    fun syncAlbumMediaItems(albumId: String): Completable = Completable.fromAction {
        runBlocking {
            // An unknown album id fails the Completable with NoSuchElementException carrying that
            // id.
            val album = albumDao.getAlbumById(albumId) ?: throw NoSuchElementException(albumId)
            val mediaSource = getMediaSourceById(album.mediaSourceId)
            syncAlbumMediaItems(album, mediaSourceRepositoryFactory.createMediaSourceRepository(mediaSource))
        }
    }

    /**
     * Syncs each source's album list, the items of its albums and its media items; with
     * updateSyncStatus the source's sync status is written too.
     */
    fun syncMediaItems(updateSyncStatus: Boolean, vararg mediaSources: MediaSource): Completable = Completable.fromAction {
        runBlocking {
            for (mediaSource in mediaSources) {
                val repository = mediaSourceRepositoryFactory.createMediaSourceRepository(mediaSource)
                // Albums are synced first, so the non-empty album list read next reflects the
                // service's current albums. One repository serves all three steps for the source.
                // An empty vararg does nothing.
                syncAlbums(mediaSource, repository)
                for (album in albumDao.getNonEmptyAlbumsByMediaSource(mediaSource.id)) {
                    syncAlbumMediaItems(album, repository)
                }
                if (updateSyncStatus) {
                    // This path also stores a SyncState stamped with the current time.
                    syncMediaItemsByMediaSource(mediaSource, repository)
                } else {
                    syncMediaItems(mediaSource, repository)
                }
            }
        }
    }

    /** The photos of the albums chosen for the screensaver. */
    fun getScreenSaverMediaItemsLiveData(): LiveData<List<MediaItem>> =
        Transformations.map(screensaverAlbumDao.getScreensaverMediaItems(), ScreenSaverMediaItemsMapper)

    /** Queues the sync of every album chosen for the screensaver. */
    suspend fun scheduleSyncScreensaverMediaItems() {
        val workManager = WorkManager.getInstance(context)
        for (screensaverAlbum in screensaverAlbumDao.getConfiguredScreensaverAlbums()) {
            // A chosen album no longer in the album table gives null and is skipped.
            albumDao.getAlbumById(screensaverAlbum.albumId)?.let {
                SyncMediaItemsWorker.enqueueSync(workManager, it, null)
            }
        }
    }

    companion object {
        /**
         * Volatile plus the second null check inside synchronized ensures only one instance is
         * built when threads race. The application context is kept, so the first caller's context
         * decides the instance.
         */
        @Volatile
        private var instance: CloudGalleryRepository? = null

        @JvmStatic
        fun getRepository(context: Context): CloudGalleryRepository = instance ?: synchronized(this) {
            instance ?: CloudGalleryRepository(context.applicationContext).also { instance = it }
        }
    }
}
