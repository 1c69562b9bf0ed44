/*
 * Shows each MediaSource as an icon card with its display name and a circle-cropped image loaded
 * through Glide. Cards are built from a context themed with IconCardTheme. Each card fades in a
 * highlight background behind its image when it gains focus and fades it out when it loses focus.
 * The source's token is the image model: tokens that start with "android.resource:" are parsed
 * into a Uri, and all other tokens are passed as strings. Unbinding clears the image.
 */
package app.presenters

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import app.album.model.MediaSource
import app.background.RequestManagerHolder
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.cyvotra.cloudgallery.R

/**
 * [Presenter] implmentation for displaying a [MediaSource] icon.
 */
internal class MediaSourceCardPresenter(context: Context) : Presenter() {

    /**
     * Cards are built from this themed context rather than the parent's, so IconCardTheme styles
     * every card.
     */
    private val themedContext: Context = ContextThemeWrapper(
        context,
        R.style.IconCardTheme
    )

    /**
     * One holder per presenter, built from the constructor's context; every bind uses its
     * requestManager.
     */
    private val requestManager = RequestManagerHolder(context)

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val card = ImageCardView(themedContext).apply {
            isFocusable = true
            isFocusableInTouchMode = true

            // This background is the focus highlight, kept hidden at alpha 0 until focus animates
            // it in.
            mainImageView
                .setBackgroundResource(R.drawable.character_focused)

            // Setting alpha to 0 makes background invisible to start.
            mainImageView.background.alpha = 0

            mainImageView.transitionName =
                parent.context.getString(R.string.profile_picture_transition_name)

            // Focus gain animates alpha from 0 to 255 and loss from 255 to 0 over 200 ms; each run
            // starts from these fixed values, not the current alpha.
            setOnFocusChangeListener { _, hasFocus ->
                ObjectAnimator.ofInt(
                    mainImageView.background,
                    "alpha",
                    *if (hasFocus)
                        intArrayOf(0, 255)
                    else
                        intArrayOf(255, 0)
                )
                    .apply { duration = 200L }
                    .start()
            }
        }

        return ViewHolder(card)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val cardView = viewHolder.view as ImageCardView
        // Items that are not MediaSource leave the card as it is.
        if (item is MediaSource) {

            cardView.titleText = item.displayName

            requestManager.requestManager.run {
                val imageView = cardView.mainImageView
                val token = item.token

                `as`(Drawable::class.java)
                    .run {
                        // Tokens beginning with "android.resource:" are loaded as a Uri; a null
                        // token is passed on as a null model, which makes Glide show the fallback
                        // drawable.
                        if (token?.startsWith("android.resource:") == true) {
                            load(
                                Uri.parse(token)

                            )
                        } else {
                            load(
                                token
                            )
                        }
                    }
                    .fallback(R.drawable.default_card_view_image)
                    .placeholder(R.drawable.icon_focused)
                    .transform(CircleCrop())
                    .into(imageView)
            }

        }
    }

    /**
     * Clears the image so a recycled card does not show the previous source's icon.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder.view as ImageCardView).mainImage = null
    }
}
