/*
 * Stateless singleton Function that hands a media source list to MediaMapper.convertSources and
 * returns whatever it produces.
 */
package com.cyvotra.cloudgallery.repositories

import androidx.arch.core.util.Function
import app.album.model.MediaSource
import app.data.model.mapping.MediaMapper

object AllMediaSourcesMapper : Function<List<MediaSource>, List<MediaSource>> {
	override fun apply(input: List<MediaSource>): List<MediaSource> {
		return MediaMapper.convertSources(input)
	}
}
