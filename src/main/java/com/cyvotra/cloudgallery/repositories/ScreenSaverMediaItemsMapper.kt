/*
 * Stateless Function converting media items one at a time with MediaMapper.convertItem.
 */
package com.cyvotra.cloudgallery.repositories

import androidx.arch.core.util.Function
import app.album.model.MediaItem
import app.data.model.mapping.MediaMapper

object ScreenSaverMediaItemsMapper : Function<List<MediaItem>, List<MediaItem>> {
	override fun apply(input: List<MediaItem>): List<MediaItem> {
		// A fresh list whose order and size follow the input; an empty input gives an empty list.
		val list = ArrayList<MediaItem>()
		input.forEach {
			list.add(MediaMapper.convertItem(it))
		}
		return list
	}
}
