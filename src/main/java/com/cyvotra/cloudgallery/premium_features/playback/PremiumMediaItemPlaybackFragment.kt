/*
 * Plays one media item from the launching activity's intent in a leanback playback screen, with a
 * row of cards for the rest of its album or media source. onCreate builds the player adapter, then
 * the glue that wraps it and a media session, then the row adapters, binds the intent's item and
 * starts loading the source's items through the view model. Loaded items arrive through
 * mediaItemsLiveData to a PlaybackQueueObserver. onViewCreated places the player's own view behind
 * the fragment's content. onDestroyView detaches listeners and the observer, releases the glue and
 * player, removes that view and nulls every held reference.
 */
package com.cyvotra.cloudgallery.premium_features.playback

import android.app.PendingIntent
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.view.ViewGroup

import androidx.leanback.media.PlaybackGlue
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.album.model.Album
import app.album.model.MediaItem
import app.album.model.MediaSource
import app.playback.loader.ActivityFinishCallback
import app.playback.loader.ItemChangeHandler
import app.playback.loader.ItemClickHandler
import app.playback.loader.PlaybackQueueObserver
import app.playback.loader.PlaybackStateListener
import app.playback.player.VideoPlayerAdapter
import app.player.view.KenBurnsBaseLayout
import app.controllers.settings.MediaSessionConnector
import app.controllers.settings.SettingsFragment
import app.presenters.GridRowPresenter
import app.presenters.MediaItemCardPresenter
import app.viewmodels.MediaItemsViewModel

import androidx.leanback.app.PlaybackSupportFragmentGlueHost

class PremiumMediaItemPlaybackFragment : SettingsFragment() {
    //region Properties
    internal var mediaItemObserver: Observer<List<MediaItem>>? = null
    /**
     * Scoped with ViewModelProvider(this), so the view model belongs to this fragment and not to
     * the activity.
     */
    internal var playbackViewModel: MediaItemsViewModel? = null
    private val mediaSessionTag = "CloudGalleryMediaSession"
    private var mediaSession: MediaSessionCompat? = null
    private var primaryAdapter: ArrayObjectAdapter? = null
    /**
     * Backs the single ListRow that onCreate appends; its cards use MediaItemCardPresenter.
     */
    var secondaryAdapter: ArrayObjectAdapter? = null
    @JvmField var playbackPresenter: VideoPlayerAdapter? = null
    @JvmField var playbackGlue: MediaSessionConnector<PlayerAdapter>? = null
    private var mediaPlayerListener: PlaybackGlue.PlayerCallback? = null
    @JvmField var rowPresenter: GridRowPresenter? = null
    private var playbackOverlayView: KenBurnsBaseLayout? = null
    //endregion

    init {
        // Created at construction so it already exists when onCreate registers it for ListRow in
        // the presenter selector.
        rowPresenter = GridRowPresenter()
    }

    //region Events
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        playbackViewModel = ViewModelProvider(this).get(MediaItemsViewModel::class.java)
        backgroundType = BG_LIGHT
        hideControlsOverlay(false)

        // The adapter must exist first because the glue on the next line takes it as its player.
        playbackPresenter = VideoPlayerAdapter(requireActivity())
        playbackGlue = MediaSessionConnector<PlayerAdapter>(requireActivity(), playbackPresenter!!)
        playbackGlue!!.apply {
            setHost(PlaybackSupportFragmentGlueHost(this@PremiumMediaItemPlaybackFragment))
            // Keeps the controls overlay visible instead of letting it hide after idle time.
            isControlsOverlayAutoHideEnabled = false
            setOptions(playbackViewModel!!.createMediaOptions())
            mediaSession = MediaSessionCompat(requireActivity(), mediaSessionTag).apply {
                setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            }

            attachMediaSession(mediaSession!!)
            mediaPlayerListener = PlaybackStateListener(this@PremiumMediaItemPlaybackFragment)
            addPlayerCallback(mediaPlayerListener!!)

            stopListener = ActivityFinishCallback(this@PremiumMediaItemPlaybackFragment)
        }

        val selector = ClassPresenterSelector()
        selector.addClassPresenter(ListRow::class.java, rowPresenter)
        val secondPresenter = MediaItemCardPresenter().apply {
            // Reads from the options set on the glue above, so setOptions must run before this
            // presenter is built.
            screenSize = playbackGlue!!.options.listener.size
        }

        secondaryAdapter = ArrayObjectAdapter(secondPresenter)
        primaryAdapter = ArrayObjectAdapter(selector)
        setAdapter(primaryAdapter)
        setOnItemViewClickedListener(ItemClickHandler<Any>(this@PremiumMediaItemPlaybackFragment))
        setOnItemViewSelectedListener(ItemChangeHandler<Any>(this@PremiumMediaItemPlaybackFragment))

        // The launching intent must carry a MediaItem under EXTRA_MEDIA_ITEM; a missing extra or
        // another type makes this cast throw.
        val mediaItem: MediaItem =
            activity?.intent?.getSerializableExtra("EXTRA_MEDIA_ITEM") as MediaItem
        playbackGlue?.title = mediaItem.title

        bindMediaItem(mediaItem)
        mediaItemObserver = PlaybackQueueObserver(this, mediaItem)

        // Source
        val source = requireActivity().intent.getSerializableExtra("EXTRA_SOURCE")
        var header: HeaderItem? = null
        // Only Album and MediaSource are handled; any other extra leaves the header null and loads
        // nothing, though the row is still added.
        when(source) {
            is Album -> {
                header = HeaderItem(1L, source.title)
                playbackViewModel?.loadMediaItems(source)
            }
            is MediaSource -> {
                header = HeaderItem(1L, source.displayName)
                playbackViewModel?.loadMediaItems(source)
            }
        }
        // Registered with this fragment as lifecycle owner, so updates arrive only while it is
        // started.
        playbackViewModel?.mediaItemsLiveData?.observe(this, mediaItemObserver!!)

        primaryAdapter?.let {
            val row = ListRow(header, secondaryAdapter)
            // Inserting at size() appends the row after any rows already in the adapter.
            it.add(it.size(), row)
        }
    }

    fun bindMediaItem(mediaItem: MediaItem) {
        playbackPresenter?.run {
            setMediaItem(mediaItem)
        }

        playbackGlue?.playWhenPrepared()
        mediaSession?.apply {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras, so the session reopens the activity with its current intent.
            setSessionActivity(
                PendingIntent.getActivity(context, 0,
                    requireActivity().intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                ))
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        // Listeners are cleared first so no row click or selection reaches this fragment while it
        // is torn down.
        setOnItemViewClickedListener(null)
        setOnItemViewSelectedListener(null)
        setOnPlaybackItemViewClickedListener(null)

        mediaItemObserver?.let {
            playbackViewModel?.mediaItemsLiveData?.removeObserver(it)
        }

        playbackGlue?.release()

        playbackOverlayView?.apply {
            // Detaches the player view from whatever ViewGroup holds it, so the view is not left
            // attached after the fragment's view is gone.
            parent?.takeIf { it is ViewGroup }?.run {
                val parent = (this@apply.parent as ViewGroup)
                parent.removeView(this@apply)
            }
        }

        primaryAdapter?.clear()
        secondaryAdapter?.clear()

        playbackPresenter?.destroy()

        mediaItemObserver = null
        playbackViewModel = null
        mediaSession = null
        playbackGlue = null
        mediaPlayerListener = null
        playbackOverlayView = null
        primaryAdapter = null
        secondaryAdapter = null
        rowPresenter = null
        playbackPresenter = null

        // The base teardown runs last, after everything this fragment added has been released.
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(view is ViewGroup) {
            playbackPresenter?.player?.run {
                // Add Ken Burns layout
                createPlayerView(requireActivity())?.apply {
                    playbackOverlayView = this
                    // Index 0 puts the player view beneath the fragment's other children, so the
                    // controls draw on top of it.
                    view.addView(this, 0)
                }
            }
        }
    }

    /**
     * Left empty; the glue's options are set directly in onCreate.
     */
    override fun onSetupOptions() {
    }
}
