/*
 * Passes an album list together with the media source fixed at construction to
 * MediaMapper.convertAlbums, as a reusable Function.
 */
package com.cyvotra.cloudgallery.repositories

import androidx.arch.core.util.Function
import app.album.model.Album
import app.album.model.MediaSource
import app.data.model.mapping.MediaMapper

class AlbumsByMediaSourceMapper(
		private val mediaSource: MediaSource
) : Function<List<Album>, List<Album>> {
	override fun apply(input: List<Album>): List<Album> {
		return MediaMapper.convertAlbums(input, mediaSource)
	}
}
