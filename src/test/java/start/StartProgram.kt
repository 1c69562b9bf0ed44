package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.service.dreams.DreamService
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import keystore.AndroidKeyStoreStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command: runs the app in Robolectric on a TV-sized screen, starting the
 * component named by -Dcomponent (the launcher activity by default), following the activities it
 * starts (or, for a dream service, dreaming as the system runs it), then prints the foreground
 * component and its texts and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        AndroidKeyStoreStandIn.install()
        WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }.build())

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = System.getProperty("component")?.takeIf { it.isNotBlank() }
            ?: app.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name
        val seconds = System.getProperty("seconds")?.toLongOrNull() ?: 5
        if (DreamService::class.java.isAssignableFrom(Class.forName(component))) return dream(component, seconds)
        var intent = Intent().setClassName(app, component)
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(Class.forName(component) as Class<Activity>, intent).setup().get()

        for (step in 0 until seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            // As a TV's window does, give the first focusable view the focus once there is one.
            if (activity.currentFocus == null) activity.window.decorView.requestFocus()
            val next = shadowOf(activity).nextStartedActivity ?: continue
            val name = next.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, next).setup().get()
        }

        show(activity.javaClass.name, activity.window.decorView)
    }

    /**
     * A dream as the system runs it: the service created, its window attached (the window of a
     * bare host activity, as the system's dream activity hands one over), dreaming started.
     */
    private fun dream(component: String, seconds: Long) {
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(component) as Class<DreamService>).create().get()
        DreamService::class.java.getDeclaredField("mWindow").apply { isAccessible = true }.set(service, window)
        service.onAttachedToWindow()
        service.onDreamingStarted()
        for (step in 0 until seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        show(component, window.decorView)
    }

    private fun show(foreground: String, decor: View) {
        println("foreground: " + foreground)
        texts(decor).forEach { println("text: $it") }
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + file.absolutePath)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
