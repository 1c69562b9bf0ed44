package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.service.dreams.DreamService
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.Configuration
import androidx.work.WorkManager
import com.cyvotra.cloudgallery.app.controllers.auth.webview.AuthWebViewActivity
import com.cyvotra.cloudgallery.connectNetwork
import com.cyvotra.cloudgallery.pressKey
import com.cyvotra.cloudgallery.repositories.ServiceAddress
import keystore.AndroidKeyStoreStandIn
import okhttp3.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import photoservices.PhotoServicesServer
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread

/**
 * The README's start command: runs the app in Robolectric on a TV-sized screen, starting the
 * component named by -Dcomponent (the launcher activity by default) and following the screens it
 * opens and closes (or, for a dream service, dreaming as the system runs it), then prints the
 * foreground component and its texts and writes target/screenshot.png. -Dphotos=DIR serves DIR
 * through the photo-services replacement; -Dkeys=RIGHT,ENTER,... are the remote's keys, each sent
 * after a pause through the window's input.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The open screens, the foreground one last, each with the request that started it. */
    private val screens = ArrayList<Pair<ActivityController<out Activity>, ShadowActivity.IntentForResult?>>()
    private val signedIn = HashSet<WebView>()

    @Test
    fun start() {
        System.getProperty("photos")?.takeIf { it.isNotBlank() }?.let {
            System.setProperty("cloudgallery.services", PhotoServicesServer(File(it).absoluteFile).address())
        }
        connectNetwork()
        AndroidKeyStoreStandIn.install()
        WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }.build())
        // A TV has no touch screen: the focus shows and the arrow keys move it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = System.getProperty("component")?.takeIf { it.isNotBlank() }
            ?: app.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name
        val seconds = System.getProperty("seconds")?.toLongOrNull() ?: 5
        if (DreamService::class.java.isAssignableFrom(Class.forName(component))) return dream(component, seconds)
        open(Intent().setClassName(app, component), null)
        for (key in System.getProperty("keys").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            run(3)
            if (screens.isEmpty()) break
            press(key)
        }
        run(seconds)

        val activity = screens.lastOrNull()?.first?.get() ?: return println("foreground: none, the app has closed")
        show(activity.javaClass.name, activity.window.decorView, dialog()?.window?.decorView)
    }

    /**
     * Runs the main looper and the app's threads, following the screens and sign-in pages, until
     * [seconds] have passed since the last screen opened or closed, as a user waits for it.
     */
    private fun run(seconds: Long) {
        var step = 0
        while (screens.isNotEmpty() && step++ < seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            if (follow()) step = 0
            val activity = screens.lastOrNull()?.first?.get() ?: break
            // As a TV's window does, give the first focusable view the focus once there is one.
            activity.window.decorView.let { if (it.findFocus() == null) it.requestFocus() }
            (activity as? AuthWebViewActivity)?.let { signIn(it.webView) }
        }
    }

    private fun open(intent: Intent, request: ShadowActivity.IntentForResult?) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // The screen gets its own copy of the intent, as a device's does.
        screens.add(Robolectric.buildActivity(type, Intent(intent)).setup() to request)
        println("opened: " + type.name)
    }

    /** Opens the screens the app started and closes those that finished, handing a result back. */
    private fun follow(): Boolean {
        val (top, _) = screens.last()
        val started = shadowOf(top.get()).nextStartedActivityForResult
        if (started != null && started.intent.component?.packageName != app.packageName) {
            println("outside the app, not opened: " + started.intent)
        } else if (started != null) {
            top.pause().stop()
            open(started.intent, started.takeIf { it.requestCode >= 0 })
        }
        val finished = screens.filter { it.first.get().isFinishing }.takeIf { it.isNotEmpty() } ?: return started != null
        val foreground = finished.last() == screens.last()
        screens.removeAll(finished)
        for ((controller, request) in finished) {
            val activity = controller.get()
            controller.pause().stop().destroy()
            println("closed: " + activity.javaClass.name)
            if (foreground && request != null && screens.isNotEmpty()) {
                shadowOf(screens.last().first.get()).receiveResult(request.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
        }
        if (foreground && screens.isNotEmpty()) screens.last().first.restart().resume()
        return true
    }

    /** A shown dialog, which is in front of its screen. */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Sends a remote's key (UP, DOWN, LEFT, RIGHT, ENTER, BACK) through the front window's input stages. */
    private fun press(key: String) {
        val code = when (key.uppercase()) {
            "ENTER" -> KeyEvent.KEYCODE_DPAD_CENTER
            "BACK" -> KeyEvent.KEYCODE_BACK
            else -> KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key.uppercase())
        }
        pressKey(dialog()?.window ?: screens.last().first.get().window, code)
        println("key: $key")
    }

    /**
     * Plays the TV's web view on a sign-in page: the page is asked of the photo-services
     * replacement through the setting, as the app's clients ask, and its redirect back to the app
     * (the user signing in at once) goes to the web view's client.
     */
    private fun signIn(web: WebView) {
        val page = shadowOf(web).lastLoadedUrl ?: return
        if (!signedIn.add(web)) return
        var location: String? = null
        thread {
            val client = ServiceAddress.client().newBuilder().followRedirects(false).build()
            location = runCatching { client.newCall(Request.Builder().url(page).build()).execute().use { it.header("Location") } }.getOrNull()
        }.join()
        println("sign-in page: $page -> $location")
        location?.let { shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, it) }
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

    private fun show(foreground: String, decor: View, dialog: View? = null) {
        println("foreground: " + foreground)
        (texts(decor) + (dialog?.let { texts(it) } ?: emptyList())).forEach { println("text: $it") }
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        if (dialog != null) {
            canvas.translate((decor.width - dialog.width) / 2f, (decor.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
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
