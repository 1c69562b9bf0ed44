package com.cyvotra.cloudgallery.repositories

import androidx.arch.core.util.Function
import app.album.model.MediaItem
import app.album.model.MediaSource
import app.data.model.mapping.MediaMapper

/**
 * Same body as MediaItemsByMediaSourceMapper; each must be edited separately.
 */
class MediaItemsByMediaSourceMapper2(
		private val mediaSource: MediaSource
) : Function<List<MediaItem>, List<MediaItem>> {
	override fun apply(input: List<MediaItem>): List<MediaItem> {
		return MediaMapper.convertItemsForSource(input, mediaSource)
	}
}
