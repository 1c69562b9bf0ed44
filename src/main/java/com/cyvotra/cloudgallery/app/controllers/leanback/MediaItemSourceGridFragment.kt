/*
 * Shows, in a five-column leanback grid, the media items of the MediaEntity passed as EXTRA_SOURCE
 * in the activity intent. onCreate sets the title and badge from that source and builds the
 * adapter. It then starts a sync coroutine and only afterwards observes the work state. The items
 * arrive through repository LiveData, which a SelectedItemObserver handles along with the optional
 * EXTRA_MEDIA_ITEM. Clicking an item starts playback. Selecting one records it, so getSourceName
 * can build that item's URL at the background size. Work-state observers are removed in onStop and
 * registered again in onStart.
 */
package com.cyvotra.cloudgallery.app.controllers.leanback

import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvotra.cloudgallery.R
import app.controllers.fragment.BackgroundFragment
import app.controllers.fragment.SelectedItemObserver
import app.controllers.fragment.ShowProgressCoroutine
import app.controllers.fragment.syncMediaItemSourceCoroutine
import app.presenters.MediaItemCardPresenter
import app.viewmodels.PlaybackViewModel
import app.viewmodels.MediaItemViewModel
import app.album.model.Album
import app.album.model.MediaItem
import app.album.model.MediaEntity
import app.album.model.MediaSource
import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import util.glide.RequestBuilderExtensions

@Suppress("unused")
class MediaItemSourceGridFragment : BackgroundFragment(), OnItemViewClickedListener,
    OnItemViewSelectedListener {
    lateinit var mediaItemViewModel: MediaItemViewModel
    private lateinit var playbackViewModel: PlaybackViewModel
    lateinit var mediaItemAdapter: ArrayObjectAdapter
    lateinit var mediaItemSource: MediaEntity
    private var selectedMediaItem: MediaItem? = null
    @JvmField
    var selectedIndex = -1

    /**
     * Loads a 90x90 image into badgeDrawable, falling back to the default_background drawable when
     * the load fails.
     */
    private val backgroundTarget = object : CustomTarget<Drawable>(90, 90) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            badgeDrawable = resource
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            val defaultBackground = requireActivity().getDrawable(R.drawable.default_background)
            badgeDrawable = defaultBackground
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // Nothing to clear
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaItemViewModel = ViewModelProvider(this).get(MediaItemViewModel::class.java)
        playbackViewModel = ViewModelProvider(this).get(PlaybackViewModel::class.java)

        val deviceResolution: Point = SettingsRepository.getInstance(requireActivity()).maxResolution

        // Only screens up to 1080 pixels high use the device resolution as default and background
        // size; taller ones keep the base fragment's sizes.
        if (deviceResolution.y <= 1080) {
            defaultSize = deviceResolution
            backgroundManager?.size = deviceResolution
        }

        onItemViewClickedListener = this
        setOnItemViewSelectedListener(this)

        // The intent must carry a MediaEntity under this key, or the cast throws.
        mediaItemSource = requireActivity()
            .intent
            .getSerializableExtra("EXTRA_SOURCE") as MediaEntity

        // A MediaEntity that is neither a MediaSource nor an Album gets no title and no badge.
        if (mediaItemSource is MediaSource) {
            val source = mediaItemSource as MediaSource

            title = source.displayName

            // The source's token is the string handed to loadBackground as the image address.
            loadBackground(source.token)

        } else if (mediaItemSource is Album) {
            val album = mediaItemSource as Album

            title = album.title

            loadBackground(album.thumbnailUrl)
        }

        // Grid presenter with five columns
        val gridRowPresenter: VerticalGridPresenter = VerticalGridPresenter(1, false)

        gridRowPresenter.numberOfColumns = 5

        gridPresenter = gridRowPresenter

        mediaItemAdapter = ArrayObjectAdapter(MediaItemCardPresenter())

        adapter = mediaItemAdapter

        // Entrance transition is prepared before data arrives and started at the end of onCreate.
        prepareEntranceTransition()

        // observeWorkState runs only after syncMediaItemSourceCoroutine returns, inside the same
        // coroutine.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope.launch {
            syncMediaItemSourceCoroutine(this@MediaItemSourceGridFragment)
            observeWorkState()
        }

        val mediaItem: MediaItem? =
            requireActivity().intent.getSerializableExtra("EXTRA_MEDIA_ITEM") as MediaItem?

        mediaItemViewModel.mediaItems =
            mediaItemViewModel.repository.getMediaItemsByMediaItemSourceLiveData(mediaItemSource)

        // The non-null assertion relies on the assignment just above. The observer is tied to the
        // activity's lifecycle and receives the optional preselected item, which is null when
        // EXTRA_MEDIA_ITEM is absent.
        mediaItemViewModel.mediaItems!!.observe(requireActivity(), SelectedItemObserver(this, mediaItem))

        startEntranceTransition()
    }

    /**
     * A null URL leaves badgeDrawable unchanged.
     */
    private fun loadBackground(url: String?) {
        url?.let {
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(requireActivity())
                .asDrawable()

            (RequestBuilderExtensions.loadUrl(requestBuilder, url).centerCrop() as RequestBuilder<Drawable>).into(backgroundTarget)
        }
    }

    private fun observeWorkState() {
        try {
            // Each WorkInfo update launches ShowProgressCoroutine with isRunning; a null update
            // counts as not running. An exception while registering is swallowed, so the grid
            // still works without progress updates.
            mediaItemViewModel.workInfo?.observe(requireActivity(), { result: WorkInfo? ->
                val isRunning = result?.state == WorkInfo.State.RUNNING
                @Suppress("UNCHECKED_CAST")
                MainScope().launch(block = ShowProgressCoroutine(
                        this@MediaItemSourceGridFragment,
                        isRunning, null
                    ) as suspend CoroutineScope.() -> Unit)
            })
        } catch (e: Exception) {
            // Progress updates are optional
        }
    }

    override fun onPrepareBackground() {

    }

    /**
     * Stays null until an item has been selected; afterwards it gives that item's URL sized to the
     * current background.
     */
    override fun getSourceName(): String? {
        return selectedMediaItem?.buildUrl(
            getBackgroundSize().x,
            getBackgroundSize().y
        )
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onStop() {
        super.onStop()

        // Removes every observer this activity holds on workInfo; onStart registers one again.
        mediaItemViewModel.workInfo?.removeObservers(requireActivity())
    }

    override fun onStart() {
        super.onStart()
        observeWorkState()
    }

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        // Clicks on anything other than a MediaItem are ignored.
        if (item is MediaItem) {
            playbackViewModel.startPlayback(requireActivity(), mediaItemSource, item)
        }
    }

    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        // Selecting a non-MediaItem keeps the previously selected item, so getSourceName still
        // returns its URL.
        if (item is MediaItem) {
            selectedMediaItem = item
        }
    }
}
