/*
 * Runs a screensaver that plays a slideshow of gallery media, with a clock overlay that can be
 * placed or hidden. onAttachedToWindow inflates the layout and finds the views. onDreamingStarted
 * then reads the settings, wraps the image viewer in a SlideshowController and launches
 * main-thread coroutines that sync media into the controller and update the clock. D-pad left and
 * right step backward and forward through the slideshow. Teardown removes the controller's pending
 * runnable and releases the viewer. onDestroy also cancels tagged WorkManager jobs and drops all
 * references.
 */
package com.cyvotra.cloudgallery.ui.screensaver

import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.WorkManager
import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository
import com.cyvotra.cloudgallery.widget.CurrentDateTimeView
import com.cyvotra.cloudgallery.widget.ImageViewer
import dream.BaseDreamService
import dream.ScreenSaverSettings
import dream.SlideshowController
import dream.syncScreenSaverMedia
import dream.updateClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScreenSaverService : BaseDreamService() {

    /**
     * Both repositories are assigned in onDreamingStarted and set back to null in onDestroy.
     */
    var repository: CloudGalleryRepository? = null
    var billingRepository: BillingRepository? = null

    var imageViewer: ImageViewer? = null
    var messageView: TextView? = null
    var dateTimeView: CurrentDateTimeView? = null

    var slideshowController: SlideshowController? = null

    var handler: Handler? = null
    var settings: ScreenSaverSettings? = null
    /**
     * Holds an empty string until onDreamingStarted builds the logo resource URI.
     */
    var imageUri: String = ""

    /**
     * The pending runnable is removed before the handler is nulled, so no scheduled advance fires
     * after teardown. A second call finds the handler and viewer already null. The controller
     * itself stays referenced until onDestroy clears it.
     */
    private fun stopSlideShow(){
        this.slideshowController?.let { controller ->
            controller.handler?.removeCallbacks(controller.slideshowRunnable)
            controller.handler = null
            controller.imageViewer?.setCallback(null)
            controller.imageViewer?.release()
            controller.imageViewer = null
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Key-up and other non-down actions are consumed, so each press acts once rather than
        // twice. A null event skips this check and reaches super.
        if (event != null && event.action != KeyEvent.ACTION_DOWN) {
            return true
        }
        return when (event?.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Cancels the pending auto-advance, then shows the previous history item. When
                // previous() returns null, nothing is shown.
                this.slideshowController?.let { controller ->
                    controller.handler?.removeCallbacks(controller.slideshowRunnable)
                    controller.history.previous()?.let { item -> controller.showItem(item) }
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                this.slideshowController?.showNextItem()
                true
            }
            else -> super.dispatchKeyEvent(event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs before the field is nulled, because stopSlideShow reaches the controller through
        // this field.
        this.stopSlideShow()
        this.slideshowController = null

        this.billingRepository?.let {
            it.endDataSourceConnections()
        }

        this.billingRepository = null

        // Cancel background operations
        WorkManager.getInstance(this.applicationContext.applicationContext).cancelAllWorkByTag("TAG_REFRESH_TOKEN")
        WorkManager.getInstance(this.applicationContext.applicationContext).cancelAllWorkByTag("TAG_SYNC_MEDIA_ITEM_SOURCE")

        // Clearing these fields means the destroyed service keeps no views, repositories or
        // settings.
        this.repository = null
        this.imageViewer = null
        this.messageView = null
        this.dateTimeView = null
        this.settings = null
        this.handler = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // With the dream non-interactive, keys that fall through to super in dispatchKeyEvent end
        // the dream, as DreamService does for non-interactive dreams. D-pad left and right return
        // before reaching super.
        this.isInteractive = false
        this.setContentView(R.layout.dream_service_screen_saver)

        this.imageViewer = this.findViewById(R.id.dream_service_screen_saver_image_viewer)
        this.messageView = this.findViewById(R.id.dream_service_screen_saver_message)
        this.dateTimeView = this.findViewById(R.id.dream_service_screen_saver_current_date_time)
    }

    override fun onDreamingStarted() {
        super.onDreamingStarted()

        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // for this callback. An existing handler is reused.
        if(this.handler == null){
            this.handler = Handler()
        }

        // Load repository
        this.repository = CloudGalleryRepository.getRepository(applicationContext)

        // Init Billing repository
        this.billingRepository = BillingRepository.getInstance(applicationContext)

        // Init settings
        val repository = SettingsRepository.getInstance(this.applicationContext)
        // Settings are read once per dream start, so changes take effect on the next start.
        val duration = repository.screensaverDuration
        val resolution = repository.screensaverResolution
        val clockPosition = repository.screensaverClockPosition

        this.settings = ScreenSaverSettings(
            duration = duration,
            resolution  = resolution,
            clockPosition  = clockPosition
        )

        this.imageUri = "android.resource://" +
                this.applicationContext.packageName + "/" +
                R.drawable.cloud_gallery_store_logo

        // The force-unwrap needs onAttachedToWindow to have set imageViewer first, otherwise this
        // throws.
        val controller = SlideshowController(
            imageViewer = this.imageViewer!!,
            settings = this.settings!!
        ).also {
            it.handler = this.handler!!
            it.imageUri = this.imageUri
        }
        this.slideshowController = controller

        // Copied into non-null locals so the coroutine keeps working values even after onDestroy
        // nulls the fields.
        val galleryRepository = this.repository!!
        val billing = this.billingRepository!!

        // The scope is created here and not stored, so nothing in this class cancels this job when
        // dreaming stops.
        CoroutineScope(Dispatchers.Main).launch {
            syncScreenSaverMedia(
                galleryRepository,
                billing,
                controller,
                this@ScreenSaverService
            )
        };

        // Apply clock position
        settings?.let { settings ->
            if(settings.clockPosition != null){
                dateTimeView?.let { dateTimeView ->
                    val layoutParams = dateTimeView.layoutParams as ConstraintLayout.LayoutParams
                    // Each position sets all four edge constraints. Pinning both start and end to
                    // the parent centers the clock horizontally, while pinning one side aligns it
                    // to that side. For example, "top_right" pins top and end and unsets bottom
                    // and start. Unrecognised values keep the layout's own constraints.
                    when (settings.clockPosition) {
                        "top_left" -> {
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            dateTimeView.setDateAndTimeGravity(Gravity.START)
                        }
                        "top_center" -> {
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            dateTimeView.setDateAndTimeGravity(Gravity.CENTER)
                        }
                        "top_right" -> {
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
                            dateTimeView.setDateAndTimeGravity(Gravity.END)
                        }
                        "bottom_left" -> {
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            dateTimeView.setDateAndTimeGravity(Gravity.START)
                        }
                        "bottom_center" -> {
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            dateTimeView.setDateAndTimeGravity(Gravity.CENTER)
                        }
                        "bottom_right" -> {
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
                            dateTimeView.setDateAndTimeGravity(Gravity.END)
                        }
                        "none" -> {
                            // "none" only hides the clock. The parameters are still reassigned
                            // below unchanged.
                            this@ScreenSaverService.dateTimeView?.let{ dateTimeView -> dateTimeView.visibility = View.GONE }
                        }
                        else -> {
                            // no-op
                        }
                    }

                    // Reassigning the parameters and requesting layout makes the changed
                    // constraints take effect.
                    dateTimeView.layoutParams = layoutParams
                    dateTimeView.requestLayout()
                }
            }
        }

        CoroutineScope(Dispatchers.Main).launch {
            // Clock updates run in their own untracked main-thread coroutine, separate from media
            // sync.
            updateClock(this@ScreenSaverService)
        }
    }

    /**
     * Stops the slideshow and then ends the dream. onDestroy later calls stopSlideShow again,
     * which then finds nothing left to release.
     */
    override fun onDreamingStopped() {
        super.onDreamingStopped()

        this.stopSlideShow()

        this.finish()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
