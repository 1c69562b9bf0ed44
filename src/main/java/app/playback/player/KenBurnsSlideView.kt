/*
 * An image player that pauses and resumes its image view with itself when that view is a
 * KenBurnsView. Pause also stops the progress timer and reports state 4.
 */
package app.playback.player

import android.content.Context
import app.imageplayer.BaseImagePlayer
import com.flaviofaria.kenburnsview.KenBurnsView

class KenBurnsSlideView(context: Context) : BaseImagePlayer(context) {
    /**
     * By default background blur is off; setOptions replaces the whole object.
     */
    var config: Options = Options().apply {
        blurBackground = false
    }

    override fun getOptions(): Options = config

    override fun setOptions(options: Options) {
        this.config = options
    }

    override fun pause() {
        (mImageView as? KenBurnsView)?.apply {
            pause()
        }

        setProgressTimer(false)
        listener?.onStateChanged(4)
    }

    override fun reset() {
        (mImageView as? KenBurnsView)?.apply {
            resume()
            invalidate()
        }

        // The view resumes before the base reset runs.
        super.reset()
    }
}
