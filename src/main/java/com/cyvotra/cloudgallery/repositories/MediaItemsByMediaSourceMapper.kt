/*
 * Passes a media item list together with the media source fixed at construction to
 * MediaMapper.convertItemsForSource, as a reusable Function.
 */
package com.cyvotra.cloudgallery.repositories

import androidx.arch.core.util.Function
import app.album.model.MediaItem
import app.album.model.MediaSource
import app.data.model.mapping.MediaMapper

class MediaItemsByMediaSourceMapper(
		private val mediaSource: MediaSource
) : Function<List<MediaItem>, List<MediaItem>> {
	override fun apply(input: List<MediaItem>): List<MediaItem> {
		return MediaMapper.convertItemsForSource(input, mediaSource)
	}
}
