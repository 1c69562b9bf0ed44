/*
 * Builds selectable album cards for choosing screensaver albums. Each card shows the album title,
 * a picture count and a checkbox badge that follows the card's selected state. Clicking a card
 * flips its selection, redraws the badge, stores the new value in AlbumInfo.shared, and inserts or
 * deletes the album through the repository on a single-lane IO dispatcher. Thumbnails load through
 * Glide, with an error drawable when loading fails. Unbinding clears the click listener and the
 * image.
 */
package app.presenters

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import app.album.model.AlbumInfo
import app.ui.card.SelectableCardView
import com.bumptech.glide.Glide
import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.repositories.MediaRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [Presenter] implementation for displaying [AlbumInfo]
 */
internal class SelectScreensaverAlbumImageCardPresenter(
    context: Context, private val mediaRepository: MediaRepository
) : Presenter() {

    private val themedContext: Context =
        ContextThemeWrapper(context, R.style.AlbumImageCardTheme)

    private companion object {
        // Held in the companion, so every presenter instance shares this one-at-a-time lane for
        // repository writes.
        val writes = Dispatchers.IO.limitedParallelism(1)
    }

    /**
     * Read once at construction and reused for every card's content text.
     */
    private val picturesLabel: String =
        context.getString(R.string.pictures)

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = SelectableCardView(
            themedContext
        )
            .apply {
                isFocusable = true
                isFocusableInTouchMode = true
            }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {

        val currItem = item as AlbumInfo
        val cardView = viewHolder.view as SelectableCardView

        cardView.titleText = currItem.albumTitle
        // Example: with a count of 12, the text is the pictures label followed by ": 12".
        cardView.contentText = "$picturesLabel: ${currItem.count}"

        // The initial selection comes from the stored shared flag; the updateBadge call at the end
        // of bind draws the matching badge.
        cardView.setCardSelected(currItem.shared)

        // Set on every bind, capturing the item bound at that time; the unbind method removes it
        // so a recycled card cannot toggle an old item.
        cardView.setOnClickListener { view ->
            val card = view as SelectableCardView
            card.selected = !card.selected
            updateBadge(card)
            currItem.shared = card.selected
            // Copied before launching, so the coroutine acts on the state at click time even if
            // another click follows.
            val shared = card.selected

            // One write at a time, in click order, so the stored selection ends as the badge shows.
            CoroutineScope(writes).launch {
                if (shared) {
                    mediaRepository.insertScreensaverAlbum(currItem)
                } else {
                    mediaRepository.deleteScreensaverAlbum(currItem)
                }
            }
        }

        val uri = currItem.thumbnailUrl
        val context = cardView.context
        val thumbView = cardView.mainImageView

        try {
            val req = Glide.with(context)
                .asDrawable()
            req.load(uri)
            req.clone()
                .error(R.drawable.default_card_view_image)
                .into(thumbView)

        } catch (ex: Exception) {
        }

        // Draws the badge from the card's selected state once binding has set it.
        updateBadge(cardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val cardView = viewHolder.view as ImageCardView?
        cardView?.setOnClickListener(null)
        // Dropping the listener and image keeps a recycled card from acting on or showing the
        // previous album.
        cardView?.setMainImage(null)
    }

    private fun updateBadge(cardView: SelectableCardView) {
        // A filled check box marks a selected card and an outlined one an unselected card; clicks
        // and binding both call this.
        cardView.badgeImage =
            if (cardView.selected)
                cardView.context.getDrawable(R.drawable.ic_check_box)
            else
                cardView.context.getDrawable(R.drawable.ic_check_box_outline)
    }
}
