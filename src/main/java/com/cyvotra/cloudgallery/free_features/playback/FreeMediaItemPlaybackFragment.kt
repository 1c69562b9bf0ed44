/*
 * Plays a media item passed in the launching intent and shows one row for the album or media
 * source it came from. onCreate wires a PlayerHost into a MediaSessionConnector, along with a
 * media session and several listeners. It then starts the item and registers a MediaListObserver
 * on the view model's media list. onViewCreated inserts the player's view behind the fragment
 * content. onDestroy releases the session, detaches the listeners and the observer, releases the
 * connector, removes the player view, clears the adapters, destroys the host and drops the
 * references.
 */
package com.cyvotra.cloudgallery.free_features.playback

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.controllers.settings.MediaSessionConnector
import app.controllers.settings.SettingsFragment
import app.player.view.KenBurnsBaseLayout
import app.playback.listeners.ItemChangeListener
import app.playback.listeners.MediaListObserver
import app.playback.listeners.PlaybackStateListener
import app.playback.listeners.PlayerCloseListener
import app.playback.listeners.PlayerStateListener
import app.playback.wiring.PlayerHost
import app.presenters.GridRowPresenter
import app.presenters.MediaItemCardPresenter
import app.viewmodels.MediaItemsViewModel
import app.album.model.Album
import app.album.model.MediaItem
import app.album.model.MediaSource
import androidx.leanback.media.PlayerAdapter

class FreeMediaItemPlaybackFragment : SettingsFragment() {
  /**
   * Tag given to the MediaSessionCompat created in onCreate.
   */
  private val mediaSessionTag = "CloudGalleryMediaSession"
  /**
   * Nullable so onDestroy can drop it; the presenter selector uses it to render ListRow entries.
   */
  @JvmField var gridRowPresenter: GridRowPresenter? = GridRowPresenter()

  private var mediaItemsViewModel: MediaItemsViewModel? = null

  private var mediaSession: MediaSessionCompat? = null
  @JvmField var mediaSessionConnector: MediaSessionConnector<PlayerAdapter>? = null
  private var playbackStateListener: PlaybackStateListener? = null
  private var rowsAdapter: ArrayObjectAdapter? = null
  /**
   * Holds the cards of the single ListRow; it starts empty here and is cleared in onDestroy.
   */
  var itemsAdapter: ArrayObjectAdapter? = null
  private var mediaObserver: Observer<List<MediaItem>>? = null
  @JvmField var playerHost: PlayerHost? = null
  private var kenBurnsLayout: KenBurnsBaseLayout? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The view model is created first because createMediaOptions below needs it.
    mediaItemsViewModel = ViewModelProvider(this).get(MediaItemsViewModel::class.java)

    backgroundType = BG_LIGHT
    hideControlsOverlay(false)

    // Ordering matters: the connector is built around the player host, and it must exist before
    // the session, listeners and options are attached to it.
    playerHost = PlayerHost(requireActivity())
    mediaSessionConnector = MediaSessionConnector<PlayerAdapter>(requireActivity(), playerHost!!)
    mediaSessionConnector!!.host = PlaybackSupportFragmentGlueHost(this)
    // Auto-hide is turned off on both the connector and its glue host, so the controls overlay is
    // not hidden on a timer.
    mediaSessionConnector!!.isControlsOverlayAutoHideEnabled = false
    mediaSessionConnector!!.host?.isControlsOverlayAutoHideEnabled = false
    mediaSessionConnector!!.setOptions(mediaItemsViewModel!!.createMediaOptions())

    val session = MediaSessionCompat(requireActivity(), mediaSessionTag)
    mediaSession = session
    // The transport-controls flag is set before the session is handed to the connector.
    session.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)

    val connector = mediaSessionConnector!!
    connector.attachMediaSession(session)

    playbackStateListener = PlaybackStateListener(this)
    connector.addPlayerCallback(playbackStateListener!!)

    connector.stopListener = PlayerCloseListener(this)

    val selector = ClassPresenterSelector()
    selector.addClassPresenter(ListRow::class.java, gridRowPresenter)

    val itemCardPresenter = MediaItemCardPresenter()
    // Card size comes from the connector's options, so setOptions above must run before this line.
    itemCardPresenter.screenSize = connector.options.listener.size
    itemsAdapter = ArrayObjectAdapter(itemCardPresenter)

    val adapter = ArrayObjectAdapter(selector)
    rowsAdapter = adapter
    // The rows adapter is empty at this point; the single ListRow is appended at the end of
    // onCreate.
    setAdapter(adapter)

    setOnItemViewClickedListener(ItemChangeListener<Any>(this))
    setOnItemViewSelectedListener(PlayerStateListener<Any>(this))

    // Get selected item
    val playbackActivity = activity
    // The launching intent must carry EXTRA_MEDIA_ITEM as a MediaItem; otherwise this non-null
    // cast throws and fragment creation fails.
    val mediaItem = playbackActivity?.intent?.getSerializableExtra("EXTRA_MEDIA_ITEM") as MediaItem

    mediaSessionConnector?.title = mediaItem.title
    // Playback starts before the list is loaded, so the chosen item plays while the row is still
    // empty.
    playMediaItem(mediaItem)

    // The observer receives the starting item as well as this fragment.
    mediaObserver = MediaListObserver(this, mediaItem)

    // Get the category data
    var header: HeaderItem? = null
    val settingsActivity = requireActivity()
    val source = settingsActivity.intent.getSerializableExtra("EXTRA_SOURCE")

    // Both source types get header id 1. Any other or missing source leaves the header null and
    // loads nothing, but the row below is still added.
    if (source is Album) {
      val album = source as Album?
      header = HeaderItem(1L, album!!.title)
      mediaItemsViewModel?.loadMediaItems(album)
    } else if (source is MediaSource) {
      val mediaSource = source as MediaSource?
      header = HeaderItem(1L, mediaSource!!.displayName)

      mediaItemsViewModel?.loadMediaItems(mediaSource)
    }

    // The fragment is the lifecycle owner, so delivery follows its lifecycle; onDestroy still
    // removes the observer explicitly.
    mediaItemsViewModel?.mediaItemsLiveData?.observe(this, mediaObserver!!)
    val rowsAdapter = rowsAdapter
    if (rowsAdapter != null) {
      val itemsAdapter = itemsAdapter
      val listRow = ListRow(header, itemsAdapter)
      // Appending at index size() puts the row after any existing rows; here it is the only one.
      rowsAdapter.add(rowsAdapter.size(), listRow)
    }
  }

  /**
   * Points the player host at the item and asks the connector to play as soon as the item is
   * prepared. It then sets the session activity to a PendingIntent for this activity's own intent
   * with request code 0, so opening the session returns to this screen with the same extras.
   * FLAG_UPDATE_CURRENT replaces the extras of any matching earlier PendingIntent.
   */
  fun playMediaItem(mediaItem: MediaItem) {
    playerHost?.setMediaItem(mediaItem)
    mediaSessionConnector?.playWhenPrepared()
    if (mediaSession != null) {
      val context = requireContext()
      val activity = requireActivity()
      val intent = activity.intent
      val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
      mediaSession!!.setSessionActivity(pendingIntent)
    }
  }

  /**
   * Listeners and the observer are detached before the connector and player are released.
   * super.onDestroy() runs last.
   */
  override fun onDestroy() {
    // The session is released first, before any listener or the connector goes away.
    if (mediaSession != null) mediaSession!!.release()
    setOnItemViewClickedListener(null)
    setOnItemViewSelectedListener(null)
    setOnPlaybackItemViewClickedListener(null)

    if (mediaObserver != null) {
      mediaItemsViewModel?.mediaItemsLiveData?.removeObserver(mediaObserver!!)
    }

    if (mediaSessionConnector != null) {
      mediaSessionConnector!!.release()
    }
    // The player view is removed only if it is still attached to a ViewGroup parent.
    if (kenBurnsLayout != null && kenBurnsLayout!!.parent is ViewGroup) {
      (kenBurnsLayout!!.parent as ViewGroup).removeView(kenBurnsLayout)
    }
    if (rowsAdapter != null) rowsAdapter!!.clear()

    itemsAdapter?.clear()

    playerHost?.destroy()
    mediaObserver = null
    mediaItemsViewModel = null
    mediaSession = null
    mediaSessionConnector = null
    playbackStateListener = null
    kenBurnsLayout = null
    rowsAdapter = null
    itemsAdapter = null
    gridRowPresenter = null
    playerHost = null

    super.onDestroy()
  }

  override fun onSetupOptions() {

  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The player view is added only when the root is a ViewGroup and the host has a player
    // component that creates a layout; otherwise no player view is shown.
    if (view is ViewGroup) {
      val playerHost = playerHost
      if (playerHost != null) {
        val playerComponent = playerHost.playerComponent
        if (playerComponent != null) {
          val layout = playerComponent.createPlayerView(requireActivity())
          if (layout != null) {
            kenBurnsLayout = layout
            // Index 0 makes it the first child, so it is drawn beneath the fragment's rows and
            // controls.
            view.addView(kenBurnsLayout, 0)
          }
        }
      }
    }
  }
}
