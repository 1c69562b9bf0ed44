/*
 * Fulfils the VideoPlayerEngine contract around exoPlayer. init builds exoPlayer,
 * mediaSourceFactory and two listeners, and prepareSource hands exoPlayer a source built from a
 * URL. The state listener maps exoPlayer's states to the engine codes 5, 2 and 3 for stateListener
 * and runs the one-shot onPrepared. While audio is enabled, a Timer repeatedly runs a
 * BufferingProgressTask, and cancelProgressTimer stops it before each new timer, on disable and at
 * end of playback. The size listener scales the surface to fit its parent.
 */
package app.playback.player

import android.content.Context
import android.net.Uri
import android.view.SurfaceView
import android.view.ViewGroup
import app.imageplayer.PlayerEngine
import app.imageplayer.VideoPlayerEngine
import e.e.f0.a
import e.g.a.a.c1.s
import e.g.a.a.c1.v
import e.g.a.a.d1.z
import e.g.a.a.e1.q
import e.g.a.a.i0
import e.g.a.a.n
import e.g.a.a.o0
import e.g.a.a.u0.e_2
import e.g.a.a.y0.w
import java.util.Timer
import java.util.TimerTask

class ExoPlaybackPlayer(context: Context) : VideoPlayerEngine() {

    /**
     * releaseAll resets this to 0; reset restarts the progress timer while it is below 100.
     */
    var bufferPercent = 0
    var exoPlayer: o0
    var progressTask: TimerTask? = null
    var progressTimer: Timer? = null
    /**
     * This is set by prepareSource, then invoked and cleared on the next state-3 report, so it
     * runs at most once per prepare.
     */
    var onPrepared: (() -> Unit)? = null
    var mediaSourceFactory: s
    var playerListener: i0.a? = null
    var videoSizeListener: q? = null
    var surface: SurfaceView? = null
    var stateListener: PlayerEngine.Listener? = null

    init {
        exoPlayer = a.j(context)
        mediaSourceFactory = s(context,
                z.q(context, "CloudGallery"))

        playerListener = object : i0.a {
            // Only states 2, 3 and 4 are handled; any other value is ignored.
            override fun f(playWhenReady: Boolean, playbackState: Int) {
                // Player states: 2 buffering, 3 ready, 4 ended
                when (playbackState) {
                    2 -> {
                        // With no state listener attached, as after stop, buffering starts no
                        // progress timer and reports nothing.
                        if (stateListener != null) {
                            setAudioEnabled(true)
                            stateListener?.onStateChanged(5)
                        }
                    }
                    3 -> {
                        // The source given to prepareSource is prepared.
                        onPrepared?.invoke()
                        onPrepared = null
                        stateListener?.onStateChanged(2)
                    }
                    4 -> {
                        // At the end of playback, the progress timer stops before the listener
                        // hears 3.
                        cancelProgressTimer()
                        stateListener?.onStateChanged(3)
                    }
                }
            }
        }

        videoSizeListener = object : q {
            override fun a(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                // Any failure, such as a parent that is not a ViewGroup, is swallowed and the
                // layout is left as it was.
                try {
                    surface?.also { s ->
                        val maxWidth: Int
                        val maxHeight: Int

                        // The video is fitted into the parent with its aspect ratio kept. For
                        // example, parent 1080x1920 and video 1920x1080 give widthRatio 0.5625 and
                        // heightRatio about 1.78, so the else branch sets width 1080 and height
                        // 1080 / 1.778 = 607.
                        maxWidth = (s.parent as ViewGroup).width
                        maxHeight = (s.parent as ViewGroup).height


                        val widthRatio: Double
                        val heightRatio: Double
                        val imageWidthRatio = width.toDouble() / height.toDouble()

                        widthRatio = maxWidth.toDouble() / width.toDouble()
                        heightRatio = maxHeight.toDouble() / height.toDouble()
                        val p: ViewGroup.LayoutParams = s.layoutParams
                        if (widthRatio > heightRatio) { // Height is smaller
                            p.width = (maxHeight * imageWidthRatio).toInt()
                            p.height = maxHeight
                        } else { // Width is smaller
                            p.width = maxWidth
                            p.height = (maxWidth / imageWidthRatio).toInt()
                        }
                        s.requestLayout()
                    }
                } catch (ignore: Exception) {
                }
            }

        }

        exoPlayer.apply {
            B()
            // This registers the two listeners built above, which is why this block comes last in
            // init.
            c_3.h.addIfAbsent(n.a(playerListener))
            f.add(videoSizeListener)

            w(1)
        }
    }

    override fun prepareSource(url: String, callback: () -> Unit) {
        val extractorsFactory = e_2()
        val loadErrorHandlingPolicy = v()
        val uri = Uri.parse(url)

        // A fresh extractors factory and error policy are made for each call, while
        // mediaSourceFactory is shared across calls.
        val videoSource = w(uri,
                mediaSourceFactory, extractorsFactory, loadErrorHandlingPolicy,
                null, 1048576, null
        )

        // The callback is stored before the source is handed over, so it is in place for the next
        // state-3 report.
        onPrepared = callback
        exoPlayer.s(videoSource)
    }

    override fun stop() {
        setAudioEnabled(false)
        exoPlayer.t()
        // Because stop clears stateListener and surface, setListener and setDisplay are needed
        // again before reuse.
        stateListener = null
        surface = null
        exoPlayer.y(null)
    }

    override fun setAudioEnabled(enabled: Boolean) {
        if (enabled) {
            cancelProgressTimer()
            // Each enable makes a new non-daemon timer after cancelling the old one, so only one
            // runs. The task runs at once and then every BUFFERING_UPDATE_INTERVAL_US.
            val t = Timer("BUFFERING_TASK_NAME", false)
            val task = BufferingProgressTask(this)
            val ut = 0L
            val delay = BUFFERING_UPDATE_INTERVAL_US
            t.schedule(task, ut, delay)
            progressTask = task
            progressTimer = t
        } else {
            cancelProgressTimer()
        }
    }

    override fun getBufferedPosition(): Long {
        return exoPlayer.p()
    }

    override fun getDuration(): Long {
        return exoPlayer.j()
    }

    override fun getCurrentPosition(): Long {
        return exoPlayer.q()
    }

    // Player states: 1 idle, 4 ended
    override fun getIsBuffering(): Boolean {
        return !(exoPlayer.b() == 1 ||  exoPlayer.b() == 4) && exoPlayer.g()
    }

    /**
     * Only states 1 and 4 count as unprepared; every other state, including 2, counts as prepared.
     */
    override fun getIsPrepared(): Boolean {
        return !(exoPlayer.b() == 1 ||  exoPlayer.b() == 4)
    }

    override fun play() {
        exoPlayer.v(false)
    }

    override fun releaseAll() {
        // Unlike release, which only calls z(true), this also clears bufferPercent and stops the
        // timer.
        bufferPercent = 0
        setAudioEnabled(false)
        exoPlayer.z(true)
    }

    override fun reset() {
        // When prepared, v(true) runs and the timer restarts unless buffering reached 100. When
        // ended, n(0L) runs first and v(true) follows after a delay. When idle, nothing happens.
        if (getIsPrepared()) {
            exoPlayer.v(true)
            if (bufferPercent < 100) {
                setAudioEnabled(true)
            }
        } else {
            if (exoPlayer.b() == 4) {
                exoPlayer.n(0L)
                // If there is no surface or handler, the delayed v(true) is skipped.
                surface?.handler?.postDelayed({
                    exoPlayer.v(true)
                }, 100)
            }
        }
    }

    override fun setRepeatMode(mode: Int) {
        exoPlayer.setRepeatMode(mode)
    }

    override fun setListener(listener: PlayerEngine.Listener?) {
        stateListener = listener
    }

    override fun release() {
        exoPlayer.z(true)
    }

    override fun setDisplay(surface: SurfaceView) {
        this.surface = surface
        exoPlayer.y(surface)
    }

    fun cancelProgressTimer() {
        try {
            // TimerTask.cancel may be called repeatedly; the task's Timer is cancelled with it, so
            // its thread ends.
            progressTask?.cancel()
            progressTask = null
            progressTimer?.cancel()
            progressTimer = null
        } catch (ignore: Exception) {
        }
    }

    private companion object {
        const val BUFFERING_UPDATE_INTERVAL_US = 33L
    }
}
