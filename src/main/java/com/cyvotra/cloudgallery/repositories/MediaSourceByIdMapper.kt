package com.cyvotra.cloudgallery.repositories

import androidx.arch.core.util.Function
import app.album.model.MediaSource
import app.media.flickr.FlickrItem
import app.media.googlephotos.GooglePhotosItem
import app.media.instagram.InstagramItem

object MediaSourceByIdMapper : Function<MediaSource, MediaSource> {
	// Wraps the source in the type matching its service, other types pass unchanged
	override fun apply(input: MediaSource): MediaSource {
		var item: MediaSource = input
		// Exact, case-sensitive string match, so "flickr" returns the same input object,
		// unwrapped.
		when (input.sourceType) {
			"Flickr" -> item = FlickrItem(input)
			"Instagram" -> item = InstagramItem(input)
			"GooglePhotos" -> item = GooglePhotosItem(input)
		}
		return item
	}
}
