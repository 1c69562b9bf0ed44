package com.cyvotra.cloudgallery.repositories

import android.accounts.Account
import android.util.Log
import com.cyvotra.cloudgallery.repositories.mediasource.RemoteMediaSourceRepository
import d.a.m0
import e.g.a.d.a
import g.r.m
import h.a.j_2
import h.a.l_2

class DeleteAccountSubscriber(
		private val repository: CloudGalleryRepository,
		private val account: Account
) : l_2<Boolean> {
	override fun subscribe(emitter: j_2<Boolean>) {
		a.r0(a.c(), m0.b_3) {
			try {
				// The account name is used as the media source id.
				val mediaSource = repository.mediaSourceDao.getById(account.name)
				// Removes everything stored for the media source in one transaction
				m.x(repository.cloudGalleryDatabase) {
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

					repository.screensaverAlbumDao.deleteBySource(mediaSource.id)
					repository.albumMediaItemDao.deleteByMediaSource(mediaSource.id)
					repository.albumDao.deleteByMediaSource(mediaSource.id)
					repository.mediaItemDao.deleteBySource(mediaSource.id)
					repository.mediaSourceDao.deleteById(mediaSource.id)
					repository.previewMediaItemDao.deleteBySource(mediaSource.id)

					val mediaSourceRepository = repository.mediaSourceRepositoryFactory.createMediaSourceRepository(mediaSource)
					if (mediaSourceRepository is RemoteMediaSourceRepository) {
						mediaSourceRepository.onDelete().a()
					}
				}
				// Reached only if every step above returned without throwing.
				repository.accountsRepository.deleteAccount(account)
				emitter.a(true)
			} catch (e: Exception) {
				Log.e("CloudGalleryRepository", "An error occurred when removing the account")
				// Any Exception ends here with false instead of propagating.
				emitter.a(false)
			}
		}
	}
}
