/*
 * Presents icon cards: each is an ImageCardView built with a themed context, and its main image
 * has a highlight background that fades in over 200 ms on focus and fades out when focus leaves.
 * Binding takes a TitledImage, sets its title, and finds the drawable named by its second
 * component in this app's resources.
 */
package app.cards

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import app.ui.card.model.TitledImage
import com.cyvotra.cloudgallery.R

class IconCardPresenter : Presenter {
    /**
     * Wraps the caller's context with IconCardTheme so every card built in onCreateViewHolder
     * takes that styling.
     */
    private val mThemedContext: ContextThemeWrapper

    constructor(context: Context) {
        mThemedContext = ContextThemeWrapper(context, R.style.IconCardTheme)
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val cardView = ImageCardView(mThemedContext)
        cardView.setFocusable(true)
        cardView.setFocusableInTouchMode(true)
        cardView.getMainImageView().setBackgroundResource(R.drawable.icon_focused)
        val background = cardView.getMainImageView().getBackground()
        // Starts the highlight fully transparent so unfocused cards show no background.
        background.setAlpha(0)

        // Change the opacity of our Drawable when the view is focused
        cardView.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // Animates alpha between 0 and 255. It starts from the end opposite to the new
                // focus state, not from the drawable's current alpha.
                ObjectAnimator.ofInt(
                    cardView.getMainImageView().getBackground(), "alpha",
                    if (hasFocus) 0 else 255,
                    if (hasFocus) 255 else 0
                ).setDuration(200).start()
            }
        })

        return Presenter.ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        val (title, localImageResource) = item as TitledImage
        val cardView = viewHolder.view as ImageCardView
        cardView.titleText = title
        val context = viewHolder.view.context
        val resources = context.resources
        // Resolves the name to a drawable id. getIdentifier returns 0 when no drawable has that
        // name.
        val resourceId = resources.getIdentifier(
            localImageResource, "drawable",
            context.packageName
        )
        cardView.mainImageView.setImageDrawable(
            context.getDrawable(resourceId)
        )
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {}
}
