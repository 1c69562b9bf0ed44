package com.cyvotra.cloudgallery.repositories

import android.accounts.Account
import android.util.Log
import com.cyvotra.cloudgallery.repositories.mediasource.RemoteMediaSourceRepository
import androidx.room.withTransaction
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class DeleteAccountSubscriber(
		private val repository: CloudGalleryRepository,
		private val account: Account
) : SingleOnSubscribe<Boolean> {
	override fun subscribe(emitter: SingleEmitter<Boolean>) {
		MainScope().launch(Dispatchers.IO) {
			try {
				// The account name is used as the media source id.
				val mediaSource = repository.mediaSourceDao.getById(account.name)
				// Removes everything stored for the media source in one transaction
				repository.cloudGalleryDatabase.withTransaction {
					repository.syncStatusDao.deleteById(mediaSource.id)
					// Sync status is also kept under the id plus "_preview", e.g. "abc" and
					// "abc_preview".
					repository.syncStatusDao.deleteById(mediaSource.id + "_preview")

					// Read before albumDao.deleteByMediaSource below, which would leave this
					// lookup empty.
					val albums = repository.albumDao.getNonEmptyAlbumsByMediaSource(mediaSource.id)
					albums.forEach {
						repository.syncStatusDao.deleteById(it.id)
					}

					// The rows that find their source through its albums go before the albums do.
					repository.screensaverAlbumDao.deleteBySource(mediaSource.id)
					repository.albumMediaItemDao.deleteByMediaSource(mediaSource.id)
					repository.previewMediaItemDao.deleteBySource(mediaSource.id)
					repository.albumDao.deleteByMediaSource(mediaSource.id)
					repository.mediaItemDao.deleteBySource(mediaSource.id)
					repository.mediaSourceDao.deleteById(mediaSource.id)
				}
				// The service is told after the commit; a network error there does not keep the
				// account, whose rows are already gone.
				val mediaSourceRepository = repository.mediaSourceRepositoryFactory.createMediaSourceRepository(mediaSource)
				if (mediaSourceRepository is RemoteMediaSourceRepository) {
					runCatching { mediaSourceRepository.onDelete()?.blockingAwait() }
				}
				// Reached only if every step above returned without throwing.
				repository.accountsRepository.deleteAccount(account)
				emitter.onSuccess(true)
			} catch (e: Exception) {
				Log.e("CloudGalleryRepository", "An error occurred when removing the account")
				// Any Exception ends here with false instead of propagating.
				emitter.onSuccess(false)
			}
		}
	}
}
