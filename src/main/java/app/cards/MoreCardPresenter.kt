/*
 * Presents ImageInfo items in a MoreCardView whose background is transparent and turns white while
 * focused. Binding puts text on the card and uses Glide to load a center-cropped image into its
 * main_image view, with a placeholder while loading and a fallback image on error. Unbinding drops
 * that image so a recycled card starts empty.
 */
package app.cards

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import app.ui.card.MoreCardView
import app.ui.card.model.ImageInfo
import com.bumptech.glide.Glide
import com.cyvotra.cloudgallery.R
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class MoreCardPresenter : Presenter() {
    override fun onCreateViewHolder(viewGroup: ViewGroup?): Presenter.ViewHolder {
        // Requires a non-null parent; a null one throws here.
        val context: Context = viewGroup!!.context
        val cardView = MoreCardView(context)
        cardView.setBackgroundResource(android.R.color.transparent)
        cardView.setFocusable(true)
        cardView.setFocusableInTouchMode(true)

        cardView.setOnFocusChangeListener { _, hasFocus ->
            cardView.setBackgroundResource(
                if (hasFocus) android.R.color.white
                else android.R.color.transparent)
        }

        return Presenter.ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder,
                                  item: Any) {
        // Load the image into ImageView.
        val imageInfo = item as ImageInfo
        val cardView = viewHolder.view as MoreCardView

        // The card text comes from getLocalImageResource, while the image source below comes from
        // getTitle.
        cardView.setMoreText(imageInfo.getLocalImageResource())

        val posterUriString: String? = imageInfo.getTitle()
        val requestManager = Glide.with(viewHolder.view.context)
        val image = cardView.findViewById<ImageView>(R.id.main_image)
        val transformations = arrayOf<BitmapTransformation>(CenterCrop())

        val requestBuilder = requestManager.`as`(Drawable::class.java)
        // Strings starting with android.resource: are parsed into a Uri; any other value,
        // including null, is passed to Glide as is.
        if (posterUriString != null && posterUriString.startsWith("android.resource:")) {
            requestBuilder.load(Uri.parse(posterUriString))
        } else {
            requestBuilder.load(posterUriString)
        }
        requestBuilder.error(R.drawable.image_not_found)
        requestBuilder.placeholder(R.drawable.default_card_view_image_background)
        // Applies each entry in order; the array holds only CenterCrop.
        for (transformation in transformations) {
            requestBuilder.transform(transformation)
        }
        requestBuilder.into(image)
    }



    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        val cardView = viewHolder.view as MoreCardView
        val mainImageView = cardView.findViewById<ImageView>(R.id.main_image)
        // Clearing the drawable keeps a recycled card from showing its previous image before the
        // next bind.
        mainImageView.setImageDrawable(null)
    }

}
