/*
 * Plays one media item handed over in the launching activity's intent, under Leanback playback
 * controls with a single row of related items below. onCreate builds a PlaybackSetup helper and a
 * PlayerGlue fed by the view model's player adapter, plus a media session that handles media
 * buttons and transport controls. It then reads the item and an optional album source from the
 * intent, selects that album in the view model and observes its media items. onViewCreated inserts
 * the helper's overlay under the other children. onDestroyView detaches the listeners and the
 * observer, releases the glue and the helper, and drops every reference.
 */
package com.cyvotra.cloudgallery.premium_features.ui.playback

import android.app.PendingIntent
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.PlaybackSupportFragmentGlueHost
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.lifecycle.ViewModelProvider
import state.PlaybackStateHolder
import actions.PlaybackClickListener
import models.Album
import models.MediaItem
import models.SharedAlbum
import viewmodels.MediaViewModel
import player.PlaybackSetup
import listeners.MediaItemObserver
import listeners.PlaybackListener
import listeners.PlaybackSelectedListener
import listeners.PlayerStateChangedListener
import media.PlayerAdapter
import playback.BasePlaybackFragment
import playback.PlayerGlue
import overlay.OverlayView
import presenters.PresenterFactory
import utils.PendingIntentFlags

/**
 * Fragment to play a media item.
 */
@Suppress("DEPRECATION")
class PremiumMediaItemPlaybackFragment : BasePlaybackFragment() {

    private var playbackListener: PlaybackListener? = null
    private var mediaItemObserver: MediaItemObserver? = null
    private var viewModel: MediaViewModel? = null
    private val mediaSessionTag = "CloudGalleryMediaSession"
    private var mediaSession: MediaSessionCompat? = null

    private var rowsAdapter: ArrayObjectAdapter? = null
    private var secondaryAdapter: ArrayObjectAdapter? = null
    private var playbackHelper: PlaybackSetup? = null
    private var playerGlue: PlayerGlue<PlayerAdapter>? = null

    /**
     * Created with the fragment and registered as the presenter for ListRow items; onDestroyView
     * sets it to null.
     */
    private var stateHolder: PlaybackStateHolder? = PlaybackStateHolder()
    private var overlayView: OverlayView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MediaViewModel::class.java)
        this.prepareEntranceTransition()
        this.setPlaybackFlags(false, false)
        val activity = requireActivity()
        playbackHelper = PlaybackSetup(activity)
        // The glue is hosted by this fragment so Leanback draws its controls here; playbackHelper
        // must already be set, or the !! throws.
        playerGlue = PlayerGlue(requireActivity(), playbackHelper!!).apply {
            host = PlaybackSupportFragmentGlueHost(this@PremiumMediaItemPlaybackFragment)
        }
        playerGlue?.let {glue ->
            glue.isControlsOverlayAutoHideEnabled = false
            glue.playerAdapter = viewModel!!.playerAdapter

            mediaSession = MediaSessionCompat(requireActivity(), mediaSessionTag).apply {
                this.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            }
            glue.mMediaSession = mediaSession!!
            playbackListener = PlaybackListener(this)

            glue.addPlayerCallback(playbackListener!!)
            glue.setOnPlayerStateChangedListener(PlayerStateChangedListener(this@PremiumMediaItemPlaybackFragment))
        }

        val presenterSelector = ClassPresenterSelector().apply {
            addClassPresenter(ListRow::class.java, stateHolder)
        }

        // Item adapter for the one ListRow added at the end of onCreate; rowsAdapter holds only
        // that row.
        secondaryAdapter = ArrayObjectAdapter(PresenterFactory(0))
        rowsAdapter = ArrayObjectAdapter(presenterSelector)
        adapter = rowsAdapter
        onItemViewSelectedListener = PlaybackSelectedListener(this)
        onItemViewClickedListener = PlaybackClickListener(this, 1)
        // Precondition: the intent must carry a MediaItem under this key, otherwise the cast
        // throws.
        val mediaItem = (this.activity?.intent?.getSerializableExtra("EXTRA_MEDIA_ITEM")) as MediaItem
        playerGlue?.title = mediaItem.title
        applyMediaItem(mediaItem)


        mediaItemObserver = MediaItemObserver(this, mediaItem, 0)

        val source = requireActivity().intent.getSerializableExtra("EXTRA_SOURCE")
        // An Album or SharedAlbum source gives a header with id 1 and the album's name and is
        // selected in the view model; any other source gives a headerless row and no selection.
        val header = when(source) {
            is Album -> { HeaderItem(1, source.name).also { viewModel?.select(source)} }
            is SharedAlbum -> { HeaderItem(1, source.name).also { viewModel?.select(source) } }
            else -> null
        }

        // Bound to the fragment's own lifecycle, so onDestroyView removes it by hand.
        viewModel?.mediaItems?.observe(this, mediaItemObserver!!)

        rowsAdapter?.add(ListRow(header, secondaryAdapter))
    }

    override fun onDestroyView() {
        onItemViewSelectedListener = null
        onItemViewClickedListener = null
        mediaItemSelectedListener = null
        // Done before viewModel is set to null below, after which the observer could no longer be
        // detached.
        mediaItemObserver?.let { observer ->
            viewModel?.mediaItems?.removeObserver(observer)
        }

        playerGlue?.release()
        // Detaches the overlay from the parent it was added to in onViewCreated.
        overlayView?.let {
            if(it.parent is ViewGroup) {
                (it.parent as ViewGroup).removeView(it)
            }
        }
        rowsAdapter?.clear()
        secondaryAdapter?.clear()
        playbackHelper?.release()

        mediaItemObserver = null
        viewModel = null
        mediaSession = null
        playerGlue = null
        playbackListener = null
        overlayView = null
        rowsAdapter = null
        secondaryAdapter = null
        stateHolder = null
        playbackHelper = null
        // The superclass teardown runs only after this fragment's own cleanup.
        super.onDestroyView()
    }

    private fun applyMediaItem(mediaItem: MediaItem) {
        playbackHelper?.setMediaItem(mediaItem)
        playerGlue?.update()
        if(mediaSession!= null) {
            // Wraps the launching intent so the session can reopen this activity; the request code
            // is initialFlag (0) and the PendingIntent is immutable.
            val exitActivityIntent = PendingIntent.getActivity(context, initialFlag,
                requireActivity().intent, PendingIntentFlags.IMMUTABLE)
            mediaSession!!.setSessionActivity(exitActivityIntent)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Index 0 puts the overlay first in drawing order, under the playback controls.
        if(view is ViewGroup) {
            playbackHelper?.overlayFactory?.createOverlay(requireActivity())?.let {
                overlayView = it
                view.addView(it, 0)
            }
        }
    }

    companion object {
        /**
         * Request code for the session activity's PendingIntent.
         */
        const val initialFlag: Int = 0
    }
}
