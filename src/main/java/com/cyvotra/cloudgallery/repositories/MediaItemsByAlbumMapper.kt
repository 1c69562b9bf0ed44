/*
 * Passes a media item list together with the album fixed at construction to
 * MediaMapper.convertItemsForAlbum, as a reusable Function.
 */
package com.cyvotra.cloudgallery.repositories

import androidx.arch.core.util.Function
import app.album.model.Album
import app.album.model.MediaItem
import app.data.model.mapping.MediaMapper

class MediaItemsByAlbumMapper(
		private val album: Album
) : Function<List<MediaItem>, List<MediaItem>> {
	override fun apply(input: List<MediaItem>): List<MediaItem> {
		return MediaMapper.convertItemsForAlbum(input, album)
	}
}
