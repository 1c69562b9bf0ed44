/*
 * Shows the rows for one media source and paints a full-screen background from the first media
 * item selected. onCreate restores the source from saved state, builds an actions row with a sync
 * card, schedules a preview sync on the IO dispatcher and observes the source's albums LiveData,
 * which AlbumRowsObserver turns into rows of the rows adapter. Clicks open a grid activity for a
 * MoreMediaItem, start playback for a MediaItem or force a sync for the sync card. The background
 * target is created in onActivityCreated, loaded on selection and on start, and cleared on stop
 * and destroy.
 */
package app.controllers.rows

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.leanback.app.BackgroundManager
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.ViewModelProvider
import app.cards.IconCardPresenter
import app.cards.MoreCardPresenter
import app.presenters.MediaItemCardPresenter
import app.album.model.MediaItem
import app.album.model.MediaSource
import app.ui.card.model.DefaultTitledImage
import app.ui.card.model.ImageInfo
import app.ui.items.SourceProvider
import app.ui.items.MediaSourceItem
import app.viewmodels.AlbumListViewModel
import app.viewmodels.PlaybackViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.app.controllers.leanback.MediaItemSourceGridActivity
import com.cyvotra.cloudgallery.repositories.MediaRepository
import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository
import kotlinx.coroutines.Dispatchers
import com.bumptech.glide.request.target.SimpleTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MediaSourceRowsFragment : RowsSupportFragment() {

    // Background
    @JvmField
    var backgroundManager: BackgroundManager? = null
    /**
     * Created once in onActivityCreated at the display's pixel size, and cleared from Glide in
     * onDestroy.
     */
    private var backgroundTarget: SimpleTarget<Bitmap>? = null
    private val displayMetrics = DisplayMetrics()

    // Glide services
    private var glideManager: RequestManager? = null
    /**
     * Reused for every background load; each load() call replaces the previous model before into()
     * runs.
     */
    private var backgroundRequest: RequestBuilder<Bitmap>? = null

    @JvmField
    var rows: ArrayList<ListRow>? = null

    // Features
    private lateinit var featuresViewModel: PlaybackViewModel

    // Preview photos
    private lateinit var previewMediaItemsViewModel: AlbumListViewModel

    /**
     * Recognised in the click listener by comparing the clicked item with ==.
     */
    private lateinit var syncIconCard: DefaultTitledImage

    lateinit var actionsRow: ListRow

    /**
     * Set by MediaSourceRowFactory or restored from saved state in onCreate; while it is null,
     * onCreate builds no rows adapter.
     */
    var mediaSource: MediaSource? = null

    /**
     * URL of the last background requested; a load is skipped when the new URL equals it.
     */
    var backgroundUrl: String? = null

    /**
     * Size passed to buildUrl and to the card presenters; the configured maximum replaces it only
     * when its height is at most 1080, so 1280x720 is taken while 3840x2160 keeps 1920x1080.
     */
    var backgroundSize: Point = Point(1920, 1080)

    /**
     * Set by the first MediaItem selection and reset only in onDestroy, so later selections leave
     * the background unchanged.
     */
    var selectedItem: MediaItem? = null

    init {
        // configure click behaviour
        onItemViewClickedListener = MediaItemClickedListener()
        onItemViewSelectedListener = MediaItemSelectedListener()
    }

    override fun onStart() {
        super.onStart()
        updateBackground(selectedItem)
    }

    override fun onStop() {
        super.onStop()
        // Forgetting the URL makes the updateBackground call in the next onStart load the image
        // again instead of skipping it as unchanged.
        backgroundManager?.drawable = null
        backgroundUrl = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("currentSelectedPosition", selectedPosition)
        // Read back in onCreate under the same key.
        outState.putSerializable("MEDIA_SOURCE", mediaSource)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The BackgroundManager belongs to the activity; attaching only when it is not yet
        // attached avoids attaching twice, which the manager rejects.
        backgroundManager = BackgroundManager.getInstance(activity).apply {
            if (!isAttached) {
                attach(requireActivity().window)
            }
        }

        if (backgroundTarget == null) {
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

            // Sized to the default display's width and height in pixels.
            backgroundTarget = BackgroundImageTarget(
                this@MediaSourceRowsFragment,
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
            )
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("MEDIA_SOURCE")) {
                mediaSource = savedInstanceState.getSerializable("MEDIA_SOURCE") as MediaSource
            }
        }

        // Both view models are scoped to the activity, so other fragments of the same activity
        // share them.
        featuresViewModel = ViewModelProvider(requireActivity()).get(PlaybackViewModel::class.java)
        previewMediaItemsViewModel =
            ViewModelProvider(requireActivity()).get(AlbumListViewModel::class.java)

        // use the configured resolution for backgrounds up to 1080p
        val maxResolution = SettingsRepository(requireActivity()).maxResolution
        if (maxResolution.y <= 1080) {
            backgroundSize = maxResolution
        }

        glideManager = Glide.with(requireContext())
        // asBitmap makes the request decode to a Bitmap, matching the SimpleTarget<Bitmap> type.
        backgroundRequest = glideManager!!.asBitmap()

        val actionsAdapter = ArrayObjectAdapter(IconCardPresenter(requireContext()))
        syncIconCard = DefaultTitledImage(
            getString(R.string.action_sync),
            "ic_sync_white"
        )
        actionsAdapter.add(syncIconCard)
        actionsRow = ListRow(HeaderItem(998L, getString(R.string.header_actions)), actionsAdapter)

        if (mediaSource != null) {
            // Not forced at creation; only the sync card click passes force as true.
            scheduleSyncPreviewMediaItems(mediaSource!!, false)

            val mediaRepository = MediaRepository.getInstance(requireContext())
            val petPhotoArchiveAdapter =
                RepositoryRowsLoader(this, mediaRepository, mediaRepository, this)
            // This loader is the presenter of the rows adapter created next.
            petPhotoArchiveAdapter.setKeepChildForeground(false)

            val rowsAdapter = ArrayObjectAdapter(petPhotoArchiveAdapter)
            adapter = rowsAdapter

            // The presenter is chosen by the item's class. A MoreMediaItem is registered under its
            // own class, so it gets MoreCardPresenter even though it extends MediaItem.
            val petPhotoArchiveRowPresenter = ClassPresenterSelector()
            petPhotoArchiveRowPresenter.addClassPresenter(
                MediaItem::class.java,
                createArchiveRowPresenter()
            )
            petPhotoArchiveRowPresenter.addClassPresenter(
                DefaultTitledImage::class.java,
                IconCardPresenter(requireContext())
            )
            petPhotoArchiveRowPresenter.addClassPresenter(
                MoreMediaItem::class.java,
                MoreCardPresenter()
            )

            // A new MediaSource is built from the fields, so renaming it to the "all" header
            // leaves mediaSource's own displayName unchanged.
            val sourceActions = MediaSource(
                mediaSource!!.id,
                mediaSource!!.sourceType,
                mediaSource!!.displayName,
                mediaSource!!.token
            )

            sourceActions.displayName = getString(R.string.header_all)
            val sourceActionsHeader = MediaSourceItem(999L, sourceActions)

            // Stored in the activity-scoped view model and observed with this fragment as
            // lifecycle owner, so updates stop once the fragment is destroyed.
            previewMediaItemsViewModel.albumsLiveData =
                previewMediaItemsViewModel.mediaRepository
                    .getAlbumsByMediaSourceLiveData(mediaSource!!)
            previewMediaItemsViewModel.albumsLiveData!!.observe(
                this,
                AlbumRowsObserver<Any>(this,
                    sourceActionsHeader, ArrayObjectAdapter(petPhotoArchiveRowPresenter),
                    mediaSource!!, petPhotoArchiveRowPresenter, rowsAdapter)
            )
        }
    }

    /**
     * Runs in a fresh IO scope that is not bound to the fragment's lifecycle; the returned Job
     * lets the caller follow or cancel it.
     */
    fun scheduleSyncPreviewMediaItems(mediaSource: MediaSource, force: Boolean): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            previewMediaItemsViewModel.mediaRepository.scheduleSyncPreviewMediaItems(
                previewMediaItemsViewModel.workManager, mediaSource, force
            )
        }
    }

    private fun createArchiveRowPresenter(): MediaItemCardPresenter {
        val archiveRowPresenter = MediaItemCardPresenter()
        // Takes backgroundSize as it is at this moment, so it must be called after onCreate's
        // settings check.
        archiveRowPresenter.screenSize = backgroundSize
        return archiveRowPresenter
    }

    override fun onDestroy() {
        // Any Exception thrown while releasing is caught, so super.onDestroy still runs.
        try {
            super.setOnItemViewSelectedListener(null)
            setOnItemViewClickedListener(null)

            // delete glide request
            if (backgroundTarget != null && glideManager != null) {
                // Clearing the target cancels a background load that is still pending into it.
                glideManager!!.clear(backgroundTarget)
            }

            backgroundRequest = null
            glideManager = null
            backgroundTarget = null
            mediaSource = null
            selectedItem = null
            backgroundUrl = null
            rows = null

            adapter = null
            backgroundManager?.release()
            backgroundManager = null
        } catch (e: Exception) {
        }

        super.onDestroy()
    }

    inner class MediaItemClickedListener : OnItemViewClickedListener {

        override fun onItemClicked(
            viewHolder: Presenter.ViewHolder,
            item: Any,
            viewHolder1: RowPresenter.ViewHolder,
            row: Row
        ) {
            // MoreMediaItem must be matched before MediaItem, because the MediaItem branch would
            // also catch the subclass.
            when (item) {
                is MoreMediaItem -> {
                    // The row header must implement SourceProvider, or the cast throws; the
                    // clicked item goes along as an extra with the source.
                    val mediaItemSource = (row.headerItem as SourceProvider).getSource()
                    val activity = requireActivity()
                    val photoSourceIntent = Intent(activity, MediaItemSourceGridActivity::class.java)
                    photoSourceIntent.putExtra("EXTRA_SOURCE", mediaItemSource)
                    photoSourceIntent.putExtra("EXTRA_MEDIA_ITEM", item)
                    activity.startActivity(photoSourceIntent)
                }

                is MediaItem -> {
                    val mediaSource = (row.headerItem as SourceProvider).getSource()

                    featuresViewModel.startPlayback(
                        requireActivity(),
                        mediaSource, item
                    )
                }

                else -> {
                    // Any other item forces a sync only when it is the sync card and a source is
                    // set.
                    if (item == syncIconCard) {
                        val source = mediaSource
                        if (source != null) {
                            scheduleSyncPreviewMediaItems(source, true)
                        }
                    }
                }
            }
        }
    }

    private inner class MediaItemSelectedListener : BaseOnItemViewSelectedListener<Any> {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Any?
        ) {
            // the background follows the first selected item
            if (item is MediaItem) {
                // Example: selecting item A sets selectedItem and loads A's background, and
                // selecting B afterwards changes nothing.
                if (selectedItem == null) {
                    selectedItem = item
                    updateBackground(item)
                }
            }
        }
    }

    private fun updateBackground(item: MediaItem?) {
        val target = backgroundTarget
        val request = backgroundRequest
        // Loads only when an item is given and the manager, target and request all exist, which
        // holds after onActivityCreated and before onDestroy.
        if (item != null && !(backgroundManager == null || target == null || request == null)) {
            updateBackground(item, target, request)
        }
    }

    private fun updateBackground(
        item: MediaItem,
        target: SimpleTarget<Bitmap>,
        request: RequestBuilder<Bitmap>
    ) {
        // With the default size this requests a 1920x1080 URL for the item.
        val url = item.buildUrl(backgroundSize.x, backgroundSize.y)

        if (url != backgroundUrl) {
            // The URL is recorded before loading, so a load that throws is not retried for the
            // same URL.
            backgroundUrl = url
            try {
                // android.resource: URLs are parsed into a Uri for Glide; every other value, null
                // included, is passed to load as a String.
                if (url != null && url.startsWith("android.resource:")) {
                    request.load(Uri.parse(url))
                } else {
                    request.load(url)
                }
                // The cast restores the RequestBuilder<Bitmap> type for into(target).
                @Suppress("UNCHECKED_CAST")
                (request.centerCrop() as RequestBuilder<Bitmap>).into(target)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Copies the wrapped item's constructor fields and exposes card text through ImageInfo:
     * getTitle returns the thumbnail URL and getLocalImageResource returns moreText.
     */
    class MoreMediaItem(
        var moreText: String,
        mediaItem: MediaItem
    ) : MediaItem(
        mediaItem.id,
        mediaItem.title,
        mediaItem.baseUrl,
        mediaItem.thumbnailUrl,
        mediaItem.fileName,
        mediaItem.mediaType,
        mediaItem.mediaSourceId,
        mediaItem.mediaSourceType,
        mediaItem.synced
    ), ImageInfo {
        override fun getTitle(): String? {
            return thumbnailUrl
        }

        override fun getLocalImageResource(): String? {
            return moreText
        }
    }
}
