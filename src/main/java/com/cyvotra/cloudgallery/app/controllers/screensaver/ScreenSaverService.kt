/*
 * Runs a photo screensaver as a dream. When the dream is attached to a window, it inflates the
 * dream layout and finds the image viewer, the message view and the date-time view. When dreaming
 * starts, it reads duration, resolution and clock position from the settings repository, builds a
 * ScreenSaver around the image viewer, loads its data on an IO coroutine and positions the clock.
 * D-pad left and right step the slideshow by hand. Stopping the dream and destroying the service
 * both cancel the slideshow's pending advance task and clear the viewer. Destroy also cancels
 * tagged background work and drops the held references.
 */
package com.cyvotra.cloudgallery.app.controllers.screensaver

import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.WorkManager
import com.cyvotra.cloudgallery.R
import app.controllers.screensaver.support.LifecycleDreamService
import app.controllers.screensaver.support.loadData
import app.controllers.screensaver.support.scheduleSyncMediaItems
import app.controllers.screensaver.support.ScreenSaver
import app.controllers.screensaver.support.ScreenSaverSettings
import app.controllers.screensaver.support.ShowMessageCoroutine
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository
import com.cyvotra.cloudgallery.ui.CurrentDateTimeView
import com.cyvotra.cloudgallery.ui.ImageViewer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ScreenSaverService : LifecycleDreamService() {

  /**
   * Public and nullable: it is assigned in onDreamingStarted, passed to loadData, and set back to
   * null in onDestroy.
   */
  var repository: CloudGalleryRepository? = null
  private var billingRepository: BillingRepository? = null
  private var imageViewer: ImageViewer? = null
  /**
   * Exposed as a plain field so other code can reach it; it is null before onAttachedToWindow and
   * after onDestroy.
   */
  @JvmField var messageView: TextView? = null
  private var currentDateTimeView: CurrentDateTimeView? = null
  private var screenSaver: ScreenSaver? = null
  private var handler: Handler? = null
  private var settings: ScreenSaverSettings? = null
  /**
   * Holds an android.resource URI for the bundled placeholder drawable; it is built in
   * onDreamingStarted and handed to the ScreenSaver.
   */
  private var placeholderText = ""

  override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
    if (event != null) {
      // Every event that is not a press, including key releases, is consumed here, so only
      // ACTION_DOWN events reach the handling below or the framework.
      if (event.action != KeyEvent.ACTION_DOWN) {
        return true
      }

      val keyCode = event.keyCode

      when (keyCode) {
        // handle prev button here.
        KeyEvent.KEYCODE_DPAD_LEFT -> {
          screenSaver?.let {
            // Cancels the pending automatic advance, so the slideshow does not jump ahead right
            // after the user steps back.
            it.handler?.removeCallbacks(it.advanceTask)
            val previousItem = it.items.previous()
            // When previous() returns null, nothing new is displayed, and the key is still
            // consumed.
            if (previousItem != null) {
              it.displayItem(previousItem)
            }
          }
          return true
        }
        //handle next
        KeyEvent.KEYCODE_DPAD_RIGHT -> {
          // Stepping right is left to ScreenSaver.showCurrent; the key is consumed either way,
          // even when no screensaver exists yet.
          screenSaver?.showCurrent()
          return true
        }
      }
    }
    // Other keys go to the DreamService default, which for a non-interactive dream such as this
    // one wakes the device and ends the dream.
    return super.dispatchKeyEvent(event)
  }

  override fun onDestroy() {
    super.onDestroy()

    // This is the same teardown as in onDreamingStopped; if that already ran, the null handler and
    // viewer turn these calls into no-ops.
    screenSaver?.let {
      it.handler?.removeCallbacks(it.advanceTask)
      it.handler = null
      it.imageViewer?.callback = null
      it.imageViewer?.clear()
      it.imageViewer = null
    }

    screenSaver = null
    billingRepository?.endDataSourceConnections()
    billingRepository = null

    // Cancels any work queued under these two tags, so token refresh and media sync do not keep
    // running after the service is gone.
    WorkManager.getInstance(applicationContext.applicationContext)
        .cancelAllWorkByTag("TAG_REFRESH_TOKEN")
    WorkManager.getInstance(applicationContext.applicationContext)
        .cancelAllWorkByTag("TAG_SYNC_MEDIA_ITEM_SOURCE")

    this.repository = null
    this.imageViewer = null
    this.messageView = null
    this.currentDateTimeView = null
    settings = null
    handler = null
  }

  override fun onDreamingStarted() {
    super.onDreamingStarted()

    // Reuses an existing handler; the no-argument constructor binds it to the calling thread's
    // looper, here the main thread where dream callbacks arrive.
    handler = handler ?: Handler()

    this.repository = CloudGalleryRepository.getRepository(applicationContext)
    billingRepository = BillingRepository.getInstance(applicationContext)

    // Load settings
    val settingsRepository = SettingsRepository.getInstance(applicationContext)
    val duration = settingsRepository.screensaverDuration
    val resolution = settingsRepository.screensaverResolution
    val clockPosition = settingsRepository.screensaverClockPosition
    settings = ScreenSaverSettings(duration, resolution, clockPosition)

    placeholderText = "android.resource://${applicationContext.packageName}/${R.drawable.placeholder_350_350}"

    // Both !! rely on ordering: imageViewer is set in onAttachedToWindow, which DreamService calls
    // before onDreamingStarted, and settings was assigned just above.
    screenSaver = ScreenSaver(imageViewer!!, settings!!)
    screenSaver?.let {
      it.handler = handler!!
      it.placeholderText = placeholderText
      // Data loading runs off the main thread in a new IO scope that is not tied to the service
      // lifecycle, and it receives this ScreenSaver instance directly.
      CoroutineScope(Dispatchers.IO).launch {
          loadData(this@ScreenSaverService, repository!!, billingRepository!!, it)
      }
    }

    val positionSetting = settings?.clockPosition

    // Runs only when both the date-time view and a clock position exist. A constraint value of 0
    // is the parent id, so each case pins the view to parent edges and unsets the opposite ones.
    // For example, "top_right" pins top and end, clears bottom and start, and aligns the text to
    // the end. The centre cases pin both start and end.
    currentDateTimeView?.let { dateTimeView ->
      positionSetting?.let { position ->
        val params = dateTimeView.layoutParams as ConstraintLayout.LayoutParams
        when (position) {
          "top_left" -> {
            params.topToTop = 0
            params.endToEnd = ConstraintLayout.LayoutParams.UNSET
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.startToStart = 0
            dateTimeView.setDateAndTimeGravity(Gravity.START)
          }
          "top_center" -> {
            params.topToTop = 0
            params.endToEnd = 0
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.startToStart = 0
            dateTimeView.setDateAndTimeGravity(Gravity.CENTER)
          }
          "top_right" -> {
            params.topToTop = 0
            params.endToEnd = 0
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.startToStart = ConstraintLayout.LayoutParams.UNSET
            dateTimeView.setDateAndTimeGravity(Gravity.END)
          }
          "bottom_left" -> {
            params.topToTop = ConstraintLayout.LayoutParams.UNSET
            params.endToEnd = ConstraintLayout.LayoutParams.UNSET
            params.bottomToBottom = 0
            params.startToStart = 0
            dateTimeView.setDateAndTimeGravity(Gravity.START)
          }
          "bottom_center" -> {
            params.topToTop = ConstraintLayout.LayoutParams.UNSET
            params.endToEnd = 0
            params.bottomToBottom = 0
            params.startToStart = 0
            dateTimeView.setDateAndTimeGravity(Gravity.CENTER)
          }
          "bottom_right" -> {
            params.topToTop = ConstraintLayout.LayoutParams.UNSET
            params.endToEnd = 0
            params.bottomToBottom = 0
            params.startToStart = ConstraintLayout.LayoutParams.UNSET
            dateTimeView.setDateAndTimeGravity(Gravity.END)
          }
          "none" -> {
            // "none" only hides the view; its constraints stay as they were but are still written
            // back below, as they are for any unrecognised value.
            dateTimeView.visibility = View.GONE
          }
          else -> {
            // do nothing.
          }
        }

        // Assigning the modified params back and requesting layout makes the new constraints take
        // effect.
        dateTimeView.layoutParams = params

        with(dateTimeView) {
          requestLayout()
        }
      }
    }

    // Media syncing is scheduled from an IO coroutine after the screensaver and clock are set up.
    CoroutineScope(Dispatchers.IO).launch { scheduleSyncMediaItems(this@ScreenSaverService) }
  }

  override fun onDreamingStopped() {
    super.onDreamingStopped()
    // Stops the slideshow and releases the viewer but keeps the ScreenSaver object; finish() then
    // ends the dream, and onDestroy repeats this teardown.
    screenSaver?.let {
      it.handler?.removeCallbacks(it.advanceTask)
      it.handler = null
      it.imageViewer?.callback = null
      it.imageViewer?.clear()
      it.imageViewer = null
    }
    finish()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Exit dream upon user touch
    isInteractive = false
    // Set the dream layout
    setContentView(R.layout.dream_service_screen_saver)
    // The views are looked up right after setContentView; onDreamingStarted depends on imageViewer
    // being found here.
    imageViewer = findViewById<ImageViewer>(R.id.dream_service_screen_saver_image_viewer)
    messageView = findViewById<TextView>(R.id.dream_service_screen_saver_message)
    currentDateTimeView = findViewById<CurrentDateTimeView>(R.id.dream_service_screen_saver_current_date_time)
  }

  companion object {
    const val DEFAULT_DUMMY_ZERO = 0

    @JvmStatic
    fun showMessage(service: ScreenSaverService, message: String): Job {
      @Suppress("UNCHECKED_CAST")
      return MainScope().launch(block = ShowMessageCoroutine(service, message, null) as suspend CoroutineScope.() -> Unit)
    }
  }

}
