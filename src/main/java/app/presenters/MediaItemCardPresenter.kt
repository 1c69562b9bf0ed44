/*
 * Binds MediaItem data into Leanback ImageCardView cards: the title is copied to the card, and the
 * thumbnail is loaded with Glide behind a placeholder, using an error drawable when loading fails.
 * Card creation adds a focus listener that switches between a border background and a transparent
 * one. Unbinding clears the main image so a recycled card starts empty.
 */
package app.presenters

import android.graphics.Point
import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import app.album.model.MediaItem
import com.bumptech.glide.Glide
import com.cyvotra.cloudgallery.R

/**
 * [Presenter] implementation for displaying [MediaItem]
 */
internal class MediaItemCardPresenter() : Presenter() {

    @Suppress("MagicNumber")
    var screenSize = Point(1920, 1080)

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // The item must be a MediaItem; this cast sits outside the try block, so any other type
        // throws here.
        val mediaItem = item as MediaItem

        val cardView = viewHolder.view as ImageCardView
        cardView.titleText = mediaItem.title

        // A null thumbnail loads nothing, so the card shows the error drawable.
        val thumbUrl = mediaItem.thumbnailUrl
        val context = viewHolder.view.context

        // load main image
        val imageView = cardView.mainImageView
        val previewUrl = mediaItem.thumbnailUrl

        try {
            val requestManager = Glide.with(context)
            val request = requestManager
                .asDrawable()
                .placeholder(R.drawable.default_card_view_image_background)
                .load(thumbUrl)

            // When a URL exists, a second request for it is attached as Glide's thumbnail and
            // shows until the main request finishes.
            if (previewUrl != null) {
                request.thumbnail(requestManager.asDrawable().load(previewUrl))
            }

            request.clone()
            // into() starts the load and replaces any earlier request on this ImageView, so
            // rebinding a recycled card drops the previous item's load.
            request
                .error(R.drawable.image_not_found)
                .into(imageView)
        } catch (ex: Exception) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = ImageCardView(parent.context)
        cardView.setBackgroundResource(android.R.color.transparent)
        // Focusable in touch mode as well, so the focus listener below also fires on touch
        // devices.
        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true

        // The border background marks the focused card; losing focus restores the transparent
        // background set above.
        cardView.setOnFocusChangeListener { v, hasFocus ->

            if (hasFocus) {
                cardView.setBackgroundResource(R.drawable.image_card_view_background_border)
            } else {
                cardView.setBackgroundResource(android.R.color.transparent)
            }
        }


        return ViewHolder(cardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val cardView = viewHolder.view as ImageCardView

        // Clearing the image keeps a recycled card from showing the previous item's picture before
        // its next load.
        cardView.setMainImage(null)
    }
}
