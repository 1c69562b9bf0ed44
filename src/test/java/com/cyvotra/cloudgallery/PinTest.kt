/*
 * Robolectric tests for PIN protection, driven through the PIN library's activities. Keys are
 * pressed by finding the Buttons inside the keyboard view and clicking them by label. Results are
 * read from the activities' result codes and from PinStorage.instance under the "DEFAULT" key.
 * Setting a PIN takes two matching entries. Browse then asks for it, and too many wrong entries
 * close browse. Deleting the PIN stops the prompt.
 */
package com.cyvotra.cloudgallery

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.view.View
import android.view.ViewGroup
import com.cyvotra.cloudgallery.app.controllers.BrowseActivity
import com.cyvotra.libraries.pinunlock.controllers.ConfirmPinActivity
import com.cyvotra.libraries.pinunlock.controllers.DeletePinActivity
import com.cyvotra.libraries.pinunlock.controllers.SetPinActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pin.storage.PinStorage
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PinTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestApp.start()
    }

    /**
     * Eight rounds of 100 ms on the main looper's clock plus 80 ms of real sleep, so the screens
     * can react between entries.
     */
    private fun idle() {
        for (i in 0 until 8) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(80)
        }
    }

    /**
     * Collects every Button below the view, depth first in child order. Other leaf views
     * contribute nothing.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun enter(activity: Activity, pin: String) {
        // Keys are indexed by their label. getValue throws if a digit has no key, which fails the
        // test.
        val keys = buttons(activity.findViewById(R.id.pinKeyboardView)).associateBy { it.text.toString() }
        pin.forEach { keys.getValue(it.toString()).performClick() }
        idle()
    }

    /**
     * Enters the PIN twice, since the set screen needs a matching confirmation.
     */
    private fun setPin(pin: String): Activity {
        val activity = Robolectric.buildActivity(SetPinActivity::class.java).setup().get()
        enter(activity, pin)
        enter(activity, pin)
        return activity
    }

    @Test
    fun setPinStoresItEncryptedAfterTwoMatchingEntries() {
        val activity = Robolectric.buildActivity(SetPinActivity::class.java).setup().get()
        enter(activity, "12345")
        // A second entry that differs leaves the screen open; the next two matching entries then
        // succeed.
        enter(activity, "54321")
        assertFalse("entries that differ are refused", activity.isFinishing)
        enter(activity, "12345")
        enter(activity, "12345")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val storage = PinStorage.instance
        assertTrue(storage.isPinSet("DEFAULT"))
        // No stored preference value equals the raw PIN, yet verifyPin still accepts it.
        assertFalse(storage.preferences.all.values.any { it == "12345" })
        assertTrue(storage.verifyPin("DEFAULT", "12345"))

        // With a PIN already set, a new set screen finishes at once and returns the
        // set_pin_already_set message.
        val again = Robolectric.buildActivity(SetPinActivity::class.java).setup().get()
        assertTrue(again.isFinishing)
        assertEquals(context.getString(R.string.set_pin_already_set), shadowOf(again).resultIntent.getStringExtra("EXTRA_MESSAGE"))
    }

    @Test
    fun browseAsksForThePinAndClosesAfterTooManyWrongOnes() {
        setPin("24680")
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        val ask = shadowOf(browse).nextStartedActivityForResult
        assertEquals(ConfirmPinActivity::class.java.name, ask.intent.component!!.className)

        val confirm = Robolectric.buildActivity(ConfirmPinActivity::class.java, ask.intent).setup().get()
        // After one wrong entry the screen stays open. After the third it finishes with
        // RESULT_CANCELED.
        enter(confirm, "11111")
        assertFalse(confirm.isFinishing)
        enter(confirm, "11111")
        enter(confirm, "11111")
        assertTrue(confirm.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).resultCode)
        // Handing the cancelled result back must make browse finish.
        shadowOf(browse).receiveResult(ask.intent, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)
        assertTrue(browse.isFinishing)

        // A new confirm screen built from the same intent accepts the right PIN, so the earlier
        // failures do not block it.
        val right = Robolectric.buildActivity(ConfirmPinActivity::class.java, ask.intent).setup().get()
        enter(right, "24680")
        assertEquals(Activity.RESULT_OK, shadowOf(right).resultCode)
    }

    @Test
    fun deletedPinIsNoLongerAskedFor() {
        setPin("13579")
        val delete = Robolectric.buildActivity(DeletePinActivity::class.java).setup().get()
        // Deleting requires entering the current PIN.
        enter(delete, "13579")
        assertEquals(Activity.RESULT_OK, shadowOf(delete).resultCode)
        assertFalse(PinStorage.instance.isPinSet("DEFAULT"))
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        // No activity is started for a result, so browse no longer asks for a PIN.
        assertEquals(null, shadowOf(browse).nextStartedActivityForResult)
    }
}
