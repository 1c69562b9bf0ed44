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
import g.m.f.e_2
import g.m.f.f_2
import g.m.k.b
import g.m.k.c
import g.m.k.h1

class MediaSessionConnector<T : f_2>(
    context: Context,
    adapter: T
) : e_2<T>(context, adapter) {

    private val playbackSpeed = 1f
    private var mediaSession: MediaSessionCompat? = null
    private var rowsAdapter: c? = null

    private var nextAction: h1.e_2? = h1.e_2(context)
    private var previousAction: h1.a? = h1.a(context)
    private var shuffleAction: h1.g_2? = h1.g_2(context)
    private var ratingAction: h1.f_2? = h1.f_2(context)
    private var repeatAction: AutoplayControl? = AutoplayControl(context)
    private var blurAction: BlurredBackgroundControl? = BlurredBackgroundControl(context)
    private var stopListener: StopListener? = null

    private var options = PlaybackOptions(
        autoplayEnabled = true,
        blurEnabled = true,
        listener = BaseImagePlayer.Options()
    )

    fun attachMediaSession(session: MediaSessionCompat) {
        mediaSession = session
        session.c(true)
        session.d(MediaSessionCallback())
        updateMetadata()
    }

    private fun createPlaybackState(): PlaybackStateCompat {
        // When h.g() is false the state is STOPPED whatever h.f() returns.
        val playbackState = if (h.g()) {
            if (h.f()) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        } else {
            PlaybackStateCompat.STATE_STOPPED
        }
        // The elapsedRealtime timestamp and the fixed speed let the session extrapolate the
        // position from m(). The buffered position is 0 and the active queue item id is -1.
        return PlaybackStateCompat(
            playbackState,
            m(),
            0L,
            playbackSpeed,
            availableActions,
            0,
            null,
            SystemClock.elapsedRealtime(),
            arrayListOf(),
            -1L,
            null
        )
    }

    // Only the first supported player action is reported to the session
    private val availableActions: Long
        get() {
            // Only one bit is reported, checked in this fixed order. For example, if 16 and 256
            // are both set, only ACTION_SKIP_TO_PREVIOUS is sent. If no listed bit is set, the
            // result is 0.
            var actions = 0L
            val playerActions = h.e()
            if (playerActions and 16 != 0L) {
                actions = PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            } else if (playerActions and 256 != 0L) {
                actions = PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            } else if (playerActions and 32 != 0L) {
                actions = PlaybackStateCompat.ACTION_REWIND
            } else if (playerActions and 128 != 0L) {
                actions = PlaybackStateCompat.ACTION_FAST_FORWARD
            } else if (playerActions and 64 != 0L) {
                actions = PlaybackStateCompat.ACTION_PLAY_PAUSE
            } else if (playerActions and 512 != 0L) {
                actions = PlaybackStateCompat.ACTION_SET_REPEAT_MODE
            } else if (playerActions and 1024 != 0L) {
                actions = PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE
            }
            return actions
        }

    fun updateMetadata() {
        // Does nothing before attachMediaSession and after release, because both leave
        // mediaSession null.
        if (mediaSession == null) {
            return
        }
        val metadata = MediaMetadataCompat.b()
        n?.let {
            metadata.c(MediaMetadataCompat.METADATA_KEY_TITLE, it.toString())
        }
        val player = (h as BaseMediaItemPlayerAdapter).player
        player?.bitmap?.let { bitmap ->
            metadata.b(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
        }
        val duration = n()
        val keyTypes = MediaMetadataCompat.g
        // The duration is put straight into the bundle below, which skips the builder's type
        // check. So this throws if the key-type table lists the duration key with a type other
        // than 0.
        if (keyTypes.e(MediaMetadataCompat.METADATA_KEY_DURATION) >= 0 &&
            keyTypes.getOrDefault(MediaMetadataCompat.METADATA_KEY_DURATION, null) as Int != 0
        ) {
            throw IllegalArgumentException(
                "The ${MediaMetadataCompat.METADATA_KEY_DURATION} key cannot be used to put a long"
            )
        }
        metadata.a_4.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        // Any other failure while setting metadata is swallowed, so updateMetadata never throws
        // past this point. If the first attempt hits an IllegalStateException, it is retried once
        // with the artwork cleared.
        try {
            mediaSession?.a_4?.c(metadata.a())
        } catch (_: IllegalStateException) {
            // Retry without the artwork bitmap
            try {
                metadata.b(MediaMetadataCompat.METADATA_KEY_ART, null)
                mediaSession?.a_4?.c(metadata.a())
            } catch(_: Exception) {

            }
        } catch(_: Exception) {

        }
    }

    /**
     * Index 0 marks the action active and 1 inactive, matching the click handling in a(). The rows
     * adapter must already be set by p(), or the !! throws.
     */
    private fun setActionState(action: h1.b, active: Boolean) {
        if (active) {
            action.c(0)
        } else {
            action.c(1)
        }

        val adapter = rowsAdapter!!
        val position = adapter.c_3.indexOf(action)
        if (position >= 0) {
            // Notifies a one-item change at the action's position so its row redraws. Actions not
            // in the adapter are skipped.
            adapter.a_4.c(position, 1)
        }

        if (action is AutoplayControl) {
            // Enabling autoplay only restarts anything when d() is false. At or past the end
            // (position >= duration), h.h() and k() run before the k() below, so k() runs twice.
            if (active && !d()) {
                val position = m()
                val duration = n()

                if (position >= duration) {
                    // Autoplay turned on while at the end of the item
                    h.h()
                    k()
                }
                k()
            }
        } else if (action is BlurredBackgroundControl) {
            val player = (h as? BaseMediaItemPlayerAdapter)?.player
            // Returns early if blur already matches. A null player or imagePlayer also leaves
            // everything unchanged.
            if (player?.imagePlayer?.blurEnabled == active) {
                return
            }
            player?.imagePlayer?.let { imagePlayer ->
                if (imagePlayer.blurEnabled != active) {
                    imagePlayer.blurEnabled = active
                    imagePlayer.imageView?.let { imageView ->
                        if (imageView is e.d.a.b) {
                            imageView.setShowBlurredBackground(active)
                        } else if (imageView is BlurredBackgroundImageView) {
                            // Only when the main image is hidden: enabling reloads the current
                            // URL, and disabling clears the bitmap.
                            if (imagePlayer.hideMainImage) {
                                if (active) {
                                    imagePlayer.currentUrl?.let { url ->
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
        // The session is deactivated before a_4.a() runs. Clearing mediaSession afterwards turns
        // later metadata and state updates into no-ops.
        mediaSession?.c(false)
        mediaSession?.a_4?.a()

        c()?.onEach {
            g?.remove(it)
        }
        l(null)
        mediaSession = null

        stopListener = null
        rowsAdapter?.let { adapter ->
            val size = adapter.f()
            // Removes items from the front, up to the smaller of f() and the backing list size. It
            // then sends one range-removal notice starting at 0.
            val removed = Math.min(size - 0, adapter.c_3.size - 0)
            if (removed > 0) {
                for (i in 0 until removed) {
                    adapter.c_3.removeAt(0)
                }
                adapter.a_4.f(0, removed)
            }
        }
        rowsAdapter = null
        nextAction = null
        previousAction = null
        shuffleAction = null
        ratingAction = null
        repeatAction = null
        blurAction = null
    }

    fun setOptions(options: PlaybackOptions) {
        // The old flags are kept so that only flags that changed reach setActionState.
        val autoPlayEnabled = this.options.autoplayEnabled
        val blurEnabled = this.options.blurEnabled
        this.options = options
        val player = (h as BaseMediaItemPlayerAdapter).player
        player?.options = this.options.listener
        player?.imagePlayer?.setOptions(this.options.listener)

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

    override fun a(action: b) {
        if (action == nextAction) {
            h.m()
        } else if (action == previousAction) {
            h.a()
        } else if (action == repeatAction) {
            repeatAction?.let {
                options.autoplayEnabled = it.f != 0 // Index 0 is the enabled state, so a click turns it off
                setActionState(it, options.autoplayEnabled)
            }
        } else if (action == blurAction) {
            blurAction?.let {
                options.blurEnabled = it.f != 0 // Index 0 is the enabled state, so a click turns it off
                setActionState(it, options.blurEnabled)
            }
        } else {
            B(action, null)
        }
    }

    override fun h() {
        if (d()) {
            // Besides h.j(), audio on the selected player is turned off.
            h.j()
            (h as? BaseMediaItemPlayerAdapter)?.player?.selectPlayer()?.setAudioEnabled(false)
        }
    }

    override fun i() {
        if (e()) {
            h.k()
        }
    }

    override fun j() = h.k()

    override fun o() {
        h.h()
        k()
    }

    override fun p(rows: c) {
        // k goes to the end of the rows. The four secondary actions are added after it in this
        // order.
        k = h1.d_2(e_4)
        rows.g(rows.c_3.size, k)
        rowsAdapter = rows
        rows.h(shuffleAction)
        rows.h(ratingAction)
        rows.h(repeatAction)
        rows.h(blurAction)
    }

    override fun r() {
        super.r()
        val adapter = h as? BaseMediaItemPlayerAdapter
        adapter?.let {
            val mediaItem = adapter.mediaItem
            A(mediaItem?.title)

            rowsAdapter?.let { rowAdapter ->
                val hasNext = rowAdapter.j(nextAction) >= 0
                val hasPrev = rowAdapter.j(nextAction) >= 0

                // PHOTO items drop next/previous. VIDEO items insert them at positions 3 and 4
                // when they are absent. Other types leave the rows unchanged.
                if (mediaItem?.mediaType == "PHOTO") {
                    if (hasNext) {
                        rowAdapter.k(nextAction)
                    }
                    if (hasPrev) {
                        rowAdapter.k(previousAction)
                    }
                } else if (mediaItem?.mediaType == "VIDEO") {
                    if (!hasNext) {
                        rowAdapter.g(3, nextAction)
                    }
                    if (!hasPrev) {
                        rowAdapter.g(4, previousAction)
                    }
                }
            }
        }
        updateMetadata()
    }

    override fun s() {
        super.s()
        mediaSession?.a_4?.i(createPlaybackState())
    }

    override fun t() {
        super.t()
        mediaSession?.a_4?.i(createPlaybackState())
    }

    override fun u() {
        i_3?.e(h.b())
        mediaSession?.a_4?.i(createPlaybackState())
    }

    override fun v() {
        super.v()
        updateMetadata()
    }

    override fun w() {
        super.w()
        mediaSession?.a_4?.i(createPlaybackState())
    }

    override fun x() = h.j()

    override fun y() {
        h.l()
        k()
    }

    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            // The stop key is consumed and returns true even when no stopListener is set.
            KeyEvent.KEYCODE_MEDIA_STOP -> {
                stopListener?.onStop()
                return true
            }
            else -> {
                super.onKey(view, keyCode, event)
            }
        }
    }

    inner class MediaSessionCallback: MediaSessionCompat.a() {
        override fun c() {
            h.j()
        }

        override fun d() {
            h.k()
        }

        override fun e(position: Long) {
            h.n(position)
        }
    }

    interface StopListener {
        fun onStop()
    }
}
