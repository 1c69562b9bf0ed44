/*
 * Shows the media items of one folder or album, taken from the hosting activity's intent, as a
 * five-column leanback grid, and opens an item when it is clicked. onCreate builds the presenter
 * and adapter, starts a background load, and then observes the source's live item list, which
 * replaces the adapter contents on every emission. Selection events record the focused item and
 * its adapter position. A work-status observer, added in onStart and removed in onStop, redraws
 * only that recorded card. The source's image is loaded into one shared target that sets the badge
 * drawable.
 */
package com.cyvotra.cloudgallery.ui.media_item_source_grid

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cd.f0_2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.models.Album
import com.cyvotra.cloudgallery.models.Folder
import com.cyvotra.cloudgallery.models.MediaItem
import com.cyvotra.cloudgallery.models.MediaItemSource
import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository
import grid.BaseGridFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import presenters.MediaItemPresenter
import viewmodels.FeaturesViewModel
import viewmodels.MediaItemViewModel

class MediaItemSourceGridFragment : BaseGridFragment(), OnItemViewClickedListener, OnItemViewSelectedListener {

    /**
     * Set once from the intent in onCreate, and later passed along when an item is opened.
     */
    private lateinit var mediaItemSource: MediaItemSource
    private lateinit var mediaItemViewModel: MediaItemViewModel
    private lateinit var featuresViewModel: FeaturesViewModel

    private var rowsAdapter: ArrayObjectAdapter? = null

    private var selectedMediaItem: MediaItem? = null
    /**
     * Stays -1 until something is selected, which tells the work-status observer to refresh
     * nothing.
     */
    private var lastSelectedPosition = -1
    /**
     * One shared target, so a newer backdrop load takes the place of any earlier request into it.
     */
    private val thumbnailTarget = BackdropTarget()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mediaItemViewModel = ViewModelProvider(this).get(MediaItemViewModel::class.java)
        featuresViewModel = ViewModelProvider(this).get(FeaturesViewModel::class.java)

        SettingsRepository.getInstance(requireActivity()).maxResolution.let {
            // Applies the stored resolution only up to 1080 rows, so 1920x1080 is used while
            // 3840x2160 leaves the existing value in place.
            if (it.y <= 1080) {
                maxResolution = it
                cardPresenter?.maxResolution = it
            }
        }

        onItemViewClickedListener = this
        gridPresenter?.onItemViewClickedListener = this
        onItemViewSelectedListener = this


        // A missing extra or one of another type makes this cast throw.
        mediaItemSource =
            requireActivity().intent.getSerializableExtra("EXTRA_SOURCE") as MediaItemSource
        // Only folders and albums set a title and backdrop, so other source types leave both
        // unchanged.
        if (mediaItemSource is Folder) {
            val shell = mediaItemSource as Folder
            title = shell.name
            loadBackdrop(shell.imagen)
        } else if (mediaItemSource is Album) {
            val shell = mediaItemSource as Album
            title = shell.name
            loadBackdrop(shell.imagen)
        }


        val presenter = VerticalGridPresenter().run {
            // Forces five columns whatever the new presenter starts with.
            if (numberOfColumns != 5) {
                numberOfColumns = 5
            }
            this
        }
        gridPresenter = presenter
        presenter.onItemViewSelectedListener = viewSelectedListener

        onItemViewClickedListener?.let {
            presenter.onItemViewClickedListener = it
        }

        presenter.n = false

        rowsAdapter = ArrayObjectAdapter(MediaItemPresenter(0))
        adapter = rowsAdapter
        updateAdapter()

        prepareEntranceTransition()

        CoroutineScope(f0_2.b + Job()).launch {
            loadMediaItemSource(this@MediaItemSourceGridFragment)
        }

        val mediaItemActivated =
            requireActivity().intent.getSerializableExtra("EXTRA_MEDIA_ITEM") as MediaItem?

        mediaItemViewModel.mediaItems = mediaItemViewModel.mediaItemRepository.getMediaItemsByMediaItemSourceLiveData(
            mediaItemSource
        )
        mediaItemViewModel.mediaItems!!.observe(requireActivity(), Observer {
            // Each emission replaces the whole list rather than merging, so a shorter list drops
            // old cards.
            rowsAdapter?.clear()
            rowsAdapter?.addAll(0, it.toMediaItems())
            if (mediaItemActivated != null) {
                // The index found in the raw list is used as the adapter position, which assumes
                // toMediaItems keeps the same order. When both images are null their hrefs compare
                // equal, so the first item without an image matches.
                val index = it.indexOfFirst { it.primaryImage?.href == mediaItemActivated.primaryImage?.href }
                if (index > -1) {
                    setSelectedPosition(index)
                }
            }
        })

        startEntranceTransition()
    }

    override fun onStop() {
        super.onStop()
        // Removes every observer on workStatus owned by the activity. onStart registers a new
        // one, so they stay paired.
        mediaItemViewModel.workStatus?.removeObservers(requireActivity())
    }

    override fun getSelectedItemLabel(): String? {
        // The label is the item's image URL sized to the current screen, or null when nothing is
        // selected.
        return selectedMediaItem?.getImageUrl(getScreenSize().x, getScreenSize().y)
    }

    override fun onStart() {
        super.onStart()
        observeMediaItems()
    }

    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        extra: Row?
    ) {
        when (item) {
            is MediaItem -> {
                this@MediaItemSourceGridFragment.selectedMediaItem = item
                // Falls back to -1 if the adapter is null or no longer holds the item.
                lastSelectedPosition = rowsAdapter?.indexOf(item) ?: -1
            }
        }
    }

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any,
        row: RowPresenter.ViewHolder?,
        extra: Row?
    ) {
        when (item) {
            is MediaItem -> {
                featuresViewModel.openMediaItem(
                    requireActivity(),
                    mediaItemSource,
                    item
                )
            }
        }

    }

    fun observeMediaItems() {
        try {
            mediaItemViewModel.workStatus?.observe(
                requireActivity(),
                Observer {
                    if (lastSelectedPosition > -1) {
                        // Redraws only the last selected card, one item starting at that position.
                        rowsAdapter?.notifyArrayItemRangeChanged(lastSelectedPosition, 1)
                    }
                }
            )
        } catch (e: Exception) {
            // Observing is best-effort; the grid keeps working without it
        }
    }


    fun loadBackdrop(url: String?) {
        // A null URL keeps whatever badge is already shown.
        if (url == null) return
        Glide.with(requireActivity())
            .asDrawable()
            .load(url)
            .b()
            .into<Target<Drawable>>(thumbnailTarget as Target<Drawable>)
    }


    /**
     * Requests the image at 90 by 90, and on failure shows the default background drawable
     * instead.
     */
    private inner class BackdropTarget() : CustomTarget<Drawable>(
        90,
        90
    ) {


        override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
            badgeDrawable = drawable
        }

        override fun onLoadFailed(drawable: Drawable?) {
            val dr = AppCompatResources.getDrawable(requireContext(), R.drawable.default_background)
            badgeDrawable = dr
        }


        /**
         * Clearing does not reset the badge, so the last drawable stays on screen.
         */
        override fun onLoadCleared(drawable: Drawable?) {}
    }
}
