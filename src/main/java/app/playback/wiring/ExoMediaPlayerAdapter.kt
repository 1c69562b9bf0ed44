/*
 * Wraps a SimpleExoPlayer behind the VideoPlayerEngine interface for looping progressive video.
 * prepareSource builds a media source from a URL and stores a one-shot callback, which the state
 * listener runs when the player next reaches READY. The same listener forwards buffering, ready
 * and ended changes to the PlayerEngine.Listener. While enabled through setAudioEnabled, a Timer
 * runs a PlaybackPositionTask about 30 times a second, and stop, releaseAll and the ended state
 * cancel it. The video size listener resizes the attached SurfaceView to fit its parent while
 * keeping the video's aspect ratio.
 */
package app.playback.wiring

import android.content.Context
import android.net.Uri
import android.view.SurfaceView
import android.view.ViewGroup
import app.imageplayer.PlayerEngine
import app.imageplayer.VideoPlayerEngine
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import java.util.Timer
import java.util.TimerTask

class ExoMediaPlayerAdapter(context: Context) : VideoPlayerEngine() {
    /**
     * Public so Java callers can set it directly. stop clears it, and the buffering branch below
     * does nothing while it is null.
     */
    @JvmField var listener : PlayerEngine.Listener? = null
    @JvmField val exoPlayer: SimpleExoPlayer
    private val dataSourceFactory: DefaultDataSourceFactory
    private var surfaceView: SurfaceView? = null
    /**
     * Holds at most one running task and its timer, because setAudioEnabled cancels both before
     * creating new ones.
     */
    private var bufferingTask: TimerTask? = null
    private var bufferingTimer: Timer? = null
    /**
     * Set by prepareSource; run and cleared on the next READY state.
     */
    private var onPrepared: (() -> Unit)? = null
    /**
     * Read by reset, which restarts the timer while this is below 100; releaseAll sets it back to
     * 0.
     */
    @JvmField var bufferingProgress: Int = 0

    private val playerEventListener: Player.EventListener
    private val videoSizeListener: VideoListener

    init {
        this.exoPlayer = SimpleExoPlayer.Builder(context).build()
        this.dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "CloudGallery"))
        this.playerEventListener = object : Player.EventListener{
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    // idle is ignored
                    // buffering
                    Player.STATE_BUFFERING -> if (listener != null) {
                                                // Starts the periodic task whenever playback buffers
                                                // while a listener is attached.
                                                setAudioEnabled(true)
                                                listener?.onStateChanged(5)
                                          }
                    // ready: the source given to prepareSource is prepared
                    Player.STATE_READY -> {
                        onPrepared?.invoke()
                        // Cleared after one call so later READY states, such as after a seek or a
                        // rebuffer, do not run the callback again.
                        onPrepared = null
                        listener?.onStateChanged(2)
                    }

                    // ended
                    Player.STATE_ENDED -> {
                        cancelBufferingTask()
                        listener?.onStateChanged(3)
                    }
                }
            }
        }

        this.videoSizeListener = object :VideoListener {
            override fun onVideoSizeChanged(
                videoWidth: Int,
                videoHeight: Int,
                unappliedRotationDegrees: Int,
                pixelWidthHeightRatio: Float
            ) {
                // Any failure while resizing, such as a surface with no ViewGroup parent, is
                // swallowed and leaves the layout as it was.
                kotlin.runCatching {
                    surfaceView?.let {
                        val maxWidth = (it.parent as ViewGroup).width
                        val maxHeight = (it.parent as ViewGroup).height

                        val videoProportion = (videoWidth.toDouble() / videoHeight.toDouble())

                        // Fits by the tighter axis. With a 1920x1080 parent and a 720x1280 video,
                        // 1920/720 = 2.67 beats 1080/1280 = 0.84, so height becomes 1080 and width
                        // becomes 1080 * 0.5625 = 607.
                        if ((maxWidth.toDouble() / videoWidth.toDouble()) >
                            (maxHeight.toDouble() / videoHeight.toDouble())) {
                            it.layoutParams.width = (maxHeight * videoProportion).toInt()
                            it.layoutParams.height = maxHeight
                        } else {
                            it.layoutParams.width = maxWidth
                            it.layoutParams.height = (maxWidth / videoProportion).toInt()
                        }
                        it.requestLayout()
                    }
                }
            }
        }

        // adding listeners
        exoPlayer.addListener(playerEventListener)
        exoPlayer.addVideoListener(videoSizeListener)
        // Repeats the current item, so playback loops.
        exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
    }

    override
    fun prepareSource(url: String, callback: (()->Unit)?) {
        val extractorsFactory = DefaultExtractorsFactory()
        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
        val uri: Uri = Uri.parse(url)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            .setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES)
            .createMediaSource(uri)
        // Stored before prepare so the READY event for this source finds the callback.
        onPrepared = callback
        exoPlayer.prepare(mediaSource)
    }

    override
    fun stop() {
        setAudioEnabled(false)
        exoPlayer.stop()
        // Detaches the listener and surface; setListener and setDisplay must be called again
        // before reuse.
        listener = null
        surfaceView = null
        exoPlayer.setVideoSurfaceView(null)
    }

    override
    fun setAudioEnabled(enabled: Boolean) {
                    if (enabled) {
                            cancelBufferingTask()
                            val timer = Timer("BUFFERING_TASK_NAME", false)
                            val position = PlaybackPositionTask(this)

                            // Runs at once and then every 1000 / 30 = 33 ms (integer division), on
                            // a non-daemon thread.
                            timer.schedule(position, 0, 1000 / 30L)
                            bufferingTask = position
                            bufferingTimer = timer
                        } else {
                            cancelBufferingTask()
                        }
        }

    override
    fun reset() {
        if (isPrepared()) {
            // While prepared, resuming sets playWhenReady and restarts the periodic task unless
            // buffering has reached 100.
            exoPlayer.playWhenReady = true

            if (bufferingProgress < 100) {
                setAudioEnabled(true)
            }
        } else {
            // 4 is the ended state
            if (exoPlayer.playbackState == Player.STATE_ENDED) {
                exoPlayer.seekTo(0)
                // Plays again 100 ms after seeking to the start. Nothing is posted when there is
                // no surface or it has no handler.
                surfaceView?.handler?.postDelayed(
                    object : Runnable {
                        override fun run() {
                            exoPlayer.playWhenReady = true
                        }
                    }, 100)
            }
        }
    }

    override
    fun getBufferedPosition(): Long {
        return exoPlayer.bufferedPosition
    }

    override
    fun getDuration(): Long {
        return exoPlayer.duration
    }

    override
    fun getCurrentPosition(): Long {
        return exoPlayer.currentPosition
    }

    fun isBuffering(): Boolean {
        // 1 is the idle state, 4 the ended state
        val playbackState = exoPlayer.playbackState
        // True only while prepared and while ExoPlayer still reports loading.
        return playbackState != Player.STATE_IDLE
                && playbackState != Player.STATE_ENDED
                && exoPlayer.isLoading
    }

    override
    fun isPrepared(): Boolean {
        // 1 is the idle state, 4 the ended state
        val playbackState = exoPlayer.playbackState
        return playbackState != Player.STATE_IDLE
                && playbackState != Player.STATE_ENDED
    }

    override
    /**
     * Requires both playWhenReady and the READY state, so buffering while set to play counts as
     * not playing.
     */
    fun isPlaying(): Boolean = exoPlayer.playWhenReady && exoPlayer.playbackState == Player.STATE_READY

    override
    fun start() {
        exoPlayer.playWhenReady = true
    }

    override
    fun pause() {
        exoPlayer.playWhenReady = false
    }

    fun releaseAll() {
        bufferingProgress = 0
        setAudioEnabled(false)
        // Unlike release, this also cancels the timer and zeroes bufferingProgress; stop(true)
        // resets the player's media and position.
        exoPlayer.stop(true)
    }

    override
    fun seekTo(position: Int) {
        exoPlayer.seekTo(position.toLong())
    }

    override
    fun setListener(listener: PlayerEngine.Listener?) {
        this.listener = listener
    }

    override
    fun release() {
        exoPlayer.stop(true)
    }

    override
    fun setDisplay(surface: SurfaceView?) {
        this.surfaceView = surface
        exoPlayer.setVideoSurfaceView(surface)
    }

    fun cancelBufferingTask() {
        kotlin.runCatching{
        bufferingTask?.cancel()
        bufferingTask = null
        // The task's timer goes with it, so its thread ends.
        bufferingTimer?.cancel()
        bufferingTimer = null
        }
    }

}
