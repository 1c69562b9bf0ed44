/*
 * Connects a Leanback transport-control glue to a MediaSessionCompat. It extends
 * PlaybackTransportControlGlue with skip, autoplay and blur toggle actions and reports the
 * player's state to the session. The play-state, prepared, progress and buffered-progress
 * callbacks each build a new PlaybackStateCompat. Title and duration changes rebuild the session
 * metadata. The rows adapter captured in onCreatePrimaryActions is shared by setActionState,
 * onMetadataChanged and release, so toggling actions only works after the row exists. Session
 * updates start with attachMediaSession and stop after release, which also clears every action
 * field.
 */
package app.controllers.settings

import android.content.Context
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.View
import app.imageplayer.BaseImagePlayer
import app.imageplayer.BaseMediaItemPlayerAdapter
import app.player.view.BlurredBackgroundImageView
import androidx.leanback.media.PlaybackTransportControlGlue
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.PlaybackControlsRow
import image.scaling.view.ScalingImageView

class MediaSessionConnector<T : PlayerAdapter>(
    context: Context,
    adapter: T
) : PlaybackTransportControlGlue<T>(context, adapter) {

    /**
     * Fixed at 1f and reported as the speed in every state, including paused and stopped.
     */
    private val playbackSpeed = 1f
    /**
     * Null until attachMediaSession and again after release; every session update uses ?. or the
     * null check in updateMetadata, so it is skipped while null.
     */
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Set by onCreatePrimaryActions. setActionState requires it, while onMetadataChanged and
     * release skip their row work when it is null.
     */
    private var rowsAdapter: ArrayObjectAdapter? = null

    /**
     * These fields are nullable so that release can drop them. onActionClicked matches clicks by
     * equality against them, so after release no custom action matches.
     */
    private var rewindAction: PlaybackControlsRow.RewindAction? = PlaybackControlsRow.RewindAction(context)
    private var fastForwardAction: PlaybackControlsRow.FastForwardAction? = PlaybackControlsRow.FastForwardAction(context)
    private var skipPreviousAction: PlaybackControlsRow.SkipPreviousAction? = PlaybackControlsRow.SkipPreviousAction(context)
    private var skipNextAction: PlaybackControlsRow.SkipNextAction? = PlaybackControlsRow.SkipNextAction(context)
    /**
     * Drives options.autoplayEnabled rather than a repeat mode; setActionState sets its index from
     * that flag.
     */
    private var repeatAction: AutoplayControl? = AutoplayControl(context)
    private var blurAction: BlurredBackgroundControl? = BlurredBackgroundControl(context)
    /**
     * Invoked only for KEYCODE_MEDIA_STOP in onKey, and cleared by release.
     */
    var stopListener: StopListener? = null

    /**
     * Both flags start true. The setter is private, but onActionClicked changes autoplayEnabled
     * and blurEnabled on this object in place.
     */
    var options = PlaybackOptions(
        /* autoplayEnabled = */ true,
        /* blurEnabled = */ true,
        /* listener = */ BaseImagePlayer.Options()
    )
        private set

    /**
     * Activates the session, routes its transport commands to MediaSessionCallback and publishes
     * metadata at once; playback state follows on the next play-state, prepared or progress
     * callback.
     */
    fun attachMediaSession(session: MediaSessionCompat) {
        mediaSession = session
        session.isActive = true
        session.setCallback(MediaSessionCallback())
        updateMetadata()
    }

    private fun createPlaybackState(): PlaybackStateCompat {
        // When the player is not prepared the state is STOPPED whether it plays or not.
        val playbackState = if (playerAdapter.isPrepared) {
            if (playerAdapter.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        } else {
            PlaybackStateCompat.STATE_STOPPED
        }
        // The elapsedRealtime timestamp and the fixed speed let the session extrapolate the
        // position from currentPosition. The active queue item id is -1.
        return PlaybackStateCompat.Builder()
            .setState(playbackState, currentPosition, playbackSpeed, SystemClock.elapsedRealtime())
            .setActions(availableActions)
            .setActiveQueueItemId(-1L)
            .build()
    }

    // The supported player actions, as the session knows them
    private val availableActions: Long
        get() {
            // Every supported bit is reported: 16 and 256 give both ACTION_SKIP_TO_PREVIOUS and
            // ACTION_SKIP_TO_NEXT. If no listed bit is set, the
            // result is 0.
            var actions = 0L
            // Example: supportedActions 80 (16 plus 64) yields ACTION_SKIP_TO_PREVIOUS or
            // ACTION_PLAY_PAUSE; bits other than the seven tested are ignored.
            val playerActions = playerAdapter.supportedActions
            if (playerActions and 16 != 0L) {
                actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            }
            if (playerActions and 256 != 0L) {
                actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            }
            if (playerActions and 32 != 0L) {
                actions = actions or PlaybackStateCompat.ACTION_REWIND
            }
            if (playerActions and 128 != 0L) {
                actions = actions or PlaybackStateCompat.ACTION_FAST_FORWARD
            }
            if (playerActions and 64 != 0L) {
                actions = actions or PlaybackStateCompat.ACTION_PLAY_PAUSE
            }
            if (playerActions and 512 != 0L) {
                actions = actions or PlaybackStateCompat.ACTION_SET_REPEAT_MODE
            }
            if (playerActions and 1024 != 0L) {
                actions = actions or PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE
            }
            return actions
        }

    /**
     * Builds the title, artwork and duration from the glue and the adapter's player. It does
     * nothing before attachMediaSession or after release.
     */
    fun updateMetadata() {
        if (mediaSession == null) {
            return
        }
        val metadata = MediaMetadataCompat.Builder()
        // The title key is left out while the glue title is null, for example before
        // onMetadataChanged sets it.
        title?.let {
            metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.toString())
        }
        // Unchecked cast: with any other adapter type this throws ClassCastException.
        val player = (playerAdapter as BaseMediaItemPlayerAdapter).player
        player?.mBitmap?.let { bitmap ->
            metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
        }
        // The duration is always put, even when there is no title or artwork.
        val duration = this.duration
        metadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        // An IllegalStateException leads to a second attempt with the art key set to null. Any
        // other exception, or a failed retry, is swallowed, so the session keeps its previous
        // metadata.
        try {
            mediaSession?.setMetadata(metadata.build())
        } catch (_: IllegalStateException) {
            // Retry without the artwork bitmap
            try {
                metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, null)
                mediaSession?.setMetadata(metadata.build())
            } catch(_: Exception) {

            }
        } catch(_: Exception) {

        }
    }

    /**
     * Index 0 marks the action active and 1 inactive, matching the click handling in onActionClicked(). The rows
     * adapter must already be set by onCreatePrimaryActions(), or the !! throws.
     */
    private fun setActionState(action: PlaybackControlsRow.MultiAction, active: Boolean) {
        if (active) {
            action.index = 0
        } else {
            action.index = 1
        }

        val adapter = rowsAdapter!!
        // indexOf gives -1 when the action is not in the row, so only a present action gets a
        // change notice that redraws its icon.
        val position = adapter.indexOf(action)
        if (position >= 0) {
            adapter.notifyArrayItemRangeChanged(position, 1)
        }

        if (action is AutoplayControl) {
            // Enabling autoplay only restarts anything when not playing. At or past the end
            // (position >= duration), next() and playWhenPrepared() run before the one below.
            if (active && !isPlaying) {
                val position = currentPosition
                val duration = this.duration

                // With position 5000 and duration 5000 the item has ended, so next() moves on. At
                // 2000 of 5000 only the final playWhenPrepared runs, resuming the current item.
                if (position >= duration) {
                    // Autoplay turned on while at the end of the item
                    playerAdapter.next()
                    playWhenPrepared()
                }
                playWhenPrepared()
            }
        } else if (action is BlurredBackgroundControl) {
            // Uses as?, so with any other adapter the player is null and only the action's icon
            // changes.
            val player = (playerAdapter as? BaseMediaItemPlayerAdapter)?.player
            // A null player gives null here, which never equals a Boolean, so execution continues
            // to a let that then does nothing.
            if (player?.player?.mBlurEnabled == active) {
                return
            }
            player?.player?.let { imagePlayer ->
                if (imagePlayer.mBlurEnabled != active) {
                    imagePlayer.mBlurEnabled = active
                    // A ScalingImageView toggles its blurred background directly. A
                    // BlurredBackgroundImageView is only affected when the main image is hidden:
                    // enabling reloads the current URL and disabling clears the bitmap.
                    imagePlayer.mImageView?.let { imageView ->
                        if (imageView is ScalingImageView) {
                            imageView.setShowBlurredBackground(active)
                        } else if (imageView is BlurredBackgroundImageView) {
                            if (imagePlayer.mHideMainImage) {
                                if (active) {
                                    imagePlayer.mCurrentUrl?.let { url ->
                                        imagePlayer.loadImage(url)
                                    }
                                } else {
                                    imageView.setImageBitmap(null)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun release() {
        // The session is deactivated before it is released. Clearing mediaSession afterwards turns
        // later metadata and state updates into no-ops.
        mediaSession?.isActive = false
        mediaSession?.release()

        // Every registered player callback is removed, so the adapter no longer calls into this
        // glue.
        playerCallbacks?.onEach {
            removePlayerCallback(it)
        }
        host = null
        mediaSession = null

        stopListener = null
        rowsAdapter?.let { adapter ->
            val size = adapter.size()
            // Removes items from the front, up to the smaller of size() and the backing list size. It
            // sends a removal notice for each.
            val removed = Math.min(size - 0, adapter.unmodifiableList<Any>().size - 0)
            // With size 6 and a backing list of 6, removeItems(0, 1) runs six times and empties
            // the row one item at a time.
            if (removed > 0) {
                for (i in 0 until removed) {
                    adapter.removeItems(0, 1)
                }
            }
        }
        rowsAdapter = null
        // Once these are null, clicks fall through to the base class and setOptions skips the
        // toggles.
        rewindAction = null
        fastForwardAction = null
        skipPreviousAction = null
        skipNextAction = null
        repeatAction = null
        blurAction = null
    }

    /**
     * The old flags are captured before the replacement, so only a flag that changed updates its
     * action. The listener options reach the player holder and its inner player even when both
     * flags are unchanged.
     */
    fun setOptions(options: PlaybackOptions) {
        val autoPlayEnabled = this.options.autoplayEnabled
        val blurEnabled = this.options.blurEnabled
        this.options = options
        val player = (playerAdapter as BaseMediaItemPlayerAdapter).player
        player?.mOptions = this.options.listener
        player?.player?.setOptions(this.options.listener)

        // Example: old autoplay true and new false calls setActionState(repeatAction, false),
        // giving index 1; equal flags skip the call.
        if (autoPlayEnabled != this.options.autoplayEnabled) {
            repeatAction?.let {
                setActionState(it, this.options.autoplayEnabled)
            }
        }

        if (blurEnabled != this.options.blurEnabled) {
            blurAction?.let {
                setActionState(it, this.options.blurEnabled)
            }
        }
    }

    /**
     * Rewind and fast-forward go straight to the adapter, and the toggles flip their flag from the
     * action's current index. Everything else, including play/pause and skip, goes to the base
     * glue.
     */
    override fun onActionClicked(action: Action) {
        if (action == rewindAction) {
            playerAdapter.rewind()
        } else if (action == fastForwardAction) {
            playerAdapter.fastForward()
        } else if (action == repeatAction) {
            repeatAction?.let {
                options.autoplayEnabled = it.index != 0 // Index 0 is the enabled state, so a click turns it off
                setActionState(it, options.autoplayEnabled)
            }
        } else if (action == blurAction) {
            blurAction?.let {
                options.blurEnabled = it.index != 0 // Index 0 is the enabled state, so a click turns it off
                setActionState(it, options.blurEnabled)
            }
        } else {
            super.onActionClicked(action)
        }
    }

    /**
     * When nothing is playing, this override does nothing at all.
     */
    override fun pause() {
        if (isPlaying) {
            // Besides the pause, audio on the selected player is turned off.
            playerAdapter.pause()
            (playerAdapter as? BaseMediaItemPlayerAdapter)?.player?.selectPlayer()?.setAudioEnabled(false)
        }
    }

    /**
     * Play is ignored until the adapter is prepared, unlike next and previous, which call
     * playWhenPrepared.
     */
    override fun play() {
        if (isPrepared) {
            playerAdapter.play()
        }
    }

    /**
     * Resuming the host starts the adapter without checking isPrepared, unlike play().
     */
    override fun onHostResume() = playerAdapter.play()

    /**
     * After the adapter moves to the next item, playback starts once that item is prepared.
     */
    override fun next() {
        playerAdapter.next()
        playWhenPrepared()
    }

    override fun onCreatePrimaryActions(rows: ArrayObjectAdapter) {
        // The play/pause action goes to the end of the rows. The four secondary actions are added
        // after it in this order.
        super.onCreatePrimaryActions(rows)
        rowsAdapter = rows
        // If play/pause is the only earlier item, the row reads play/pause, previous, next,
        // autoplay, blur. A VIDEO item then inserts rewind and fast-forward at 3 and 4, which
        // pushes autoplay and blur to 5 and 6.
        rows.add(skipPreviousAction)
        rows.add(skipNextAction)
        rows.add(repeatAction)
        rows.add(blurAction)
    }

    /**
     * Sets the glue title from the media item, adjusts the seek actions for its type and then
     * republishes the session metadata.
     */
    override fun onMetadataChanged() {
        super.onMetadataChanged()
        val adapter = playerAdapter as? BaseMediaItemPlayerAdapter
        adapter?.let {
            val mediaItem = adapter.mediaItem
            title = mediaItem?.title

            rowsAdapter?.let { rowAdapter ->
                val hasRewind = rowAdapter.indexOf(rewindAction) >= 0
                val hasFastForward = rowAdapter.indexOf(fastForwardAction) >= 0

                // PHOTO items drop rewind/fast-forward. VIDEO items insert them at positions 3 and 4
                // when they are absent. Other types leave the rows unchanged.
                if (mediaItem?.mediaType == "PHOTO") {
                    if (hasRewind) {
                        rowAdapter.remove(rewindAction)
                    }
                    if (hasFastForward) {
                        rowAdapter.remove(fastForwardAction)
                    }
                } else if (mediaItem?.mediaType == "VIDEO") {
                    if (!hasRewind) {
                        rowAdapter.add(3, rewindAction)
                    }
                    if (!hasFastForward) {
                        rowAdapter.add(4, fastForwardAction)
                    }
                }
            }
        }
        updateMetadata()
    }

    /**
     * This callback and the prepared, progress and buffered ones each push a freshly built state,
     * so the session's position and actions follow the glue.
     */
    override fun onPlayStateChanged() {
        super.onPlayStateChanged()
        mediaSession?.setPlaybackState(createPlaybackState())
    }

    override fun onPreparedStateChanged() {
        super.onPreparedStateChanged()
        mediaSession?.setPlaybackState(createPlaybackState())
    }

    /**
     * Does not call super; it sets the controls row's buffered position itself before pushing
     * state.
     */
    override fun onUpdateBufferedProgress() {
        controlsRow?.bufferedPosition = playerAdapter.bufferedPosition
        mediaSession?.setPlaybackState(createPlaybackState())
    }

    /**
     * The duration lives in the metadata, not in the playback state, so a duration change
     * republishes metadata.
     */
    override fun onUpdateDuration() {
        super.onUpdateDuration()
        updateMetadata()
    }

    override fun onUpdateProgress() {
        super.onUpdateProgress()
        mediaSession?.setPlaybackState(createPlaybackState())
    }

    /**
     * Pausing the host pauses the adapter directly, without the audio change made in pause().
     */
    override fun onHostPause() = playerAdapter.pause()

    override fun previous() {
        playerAdapter.previous()
        playWhenPrepared()
    }

    /**
     * The media stop key is consumed here even without a stopListener, so the base glue never sees
     * it.
     */
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_STOP -> {
                stopListener?.onStop()
                return true
            }
            else -> {
                super.onKey(view, keyCode, event)
            }
        }
    }

    /**
     * Only pause, play and seek are handled; other session commands keep the
     * MediaSessionCompat.Callback defaults. Commands go straight to the adapter, bypassing the
     * prepared check in play() and the audio change in pause().
     */
    inner class MediaSessionCallback: MediaSessionCompat.Callback() {
        override fun onPause() {
            playerAdapter.pause()
        }

        override fun onPlay() {
            playerAdapter.play()
        }

        override fun onSeekTo(position: Long) {
            playerAdapter.seekTo(position)
        }
    }

    /**
     * Receives the media stop key from onKey.
     */
    interface StopListener {
        fun onStop()
    }
}
