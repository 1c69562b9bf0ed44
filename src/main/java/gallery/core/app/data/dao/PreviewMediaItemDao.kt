package gallery.core.app.data.dao

import app.album.model.SourceAlbumItem

/**
 * Room access to the preview_media_item table: app.album.dao.PreviewMediaDaoImpl implements it.
 */
interface PreviewMediaItemDao {
    suspend fun insertAll(vararg items: SourceAlbumItem)
    suspend fun deleteBySource(sourceId: String): Int
}
