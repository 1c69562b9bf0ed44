package gallery.core.app.data.dao

import app.album.model.SyncState

/**
 * Room access to the sync_status table: app.album.dao.SyncStatusDaoImpl implements it.
 */
interface SyncStatusDao {
    suspend fun insert(syncState: SyncState)
    suspend fun deleteById(id: String): Int
    suspend fun getById(id: String): SyncState?
}
