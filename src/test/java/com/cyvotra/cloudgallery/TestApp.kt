package com.cyvotra.cloudgallery

import android.accounts.AccountManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.Window
import androidx.lifecycle.ViewModelProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.album.model.MediaSource
import app.keystore.KeyStoreCipher
import com.cyvotra.cloudgallery.data.CloudGalleryDatabase
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository
import com.cyvotra.cloudgallery.repositories.MediaRepository
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository
import com.cyvotra.cloudgallery.repositories.auth.CGAccount
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import com.cyvotra.cloudgallery.repositories.billing.localdb.LocalBillingDB
import com.cyvotra.cloudgallery.repositories.factories.MediaSourceRepositoryFactory
import com.cyvotra.cloudgallery.repositories.security.CredentialsRepository
import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import photoservices.PhotoServicesServer
import pin.storage.PinStorage
import java.io.File
import java.nio.file.Files
import java.time.Duration
import kotlin.concurrent.thread

/**
 * What each test starts from: a new process as far as the app can tell (its singletons, and
 * WorkManager's, are dropped, as Robolectric keeps statics between tests), and the device pieces
 * Robolectric lacks.
 */
object TestApp {
    /** The photo services, served from this folder; every test's calls go there, none leaves the machine. */
    val folder: File = Files.createTempDirectory("photos").toFile()
    val server = PhotoServicesServer(folder).also { System.setProperty("cloudgallery.services", it.address()) }

    private val singletons = listOf(
        CloudGalleryDatabase::class.java to "instance", LocalBillingDB::class.java to "INSTANCE",
        CloudGalleryRepository::class.java to "instance", MediaRepository::class.java to "instance",
        BillingRepository::class.java to "INSTANCE", CredentialsRepository::class.java to "INSTANCE",
        SettingsRepository::class.java to "INSTANCE", AccountsRepository::class.java to "INSTANCE",
        MediaSourceRepositoryFactory::class.java to "INSTANCE", PinStorage::class.java to "instance",
        KeyStoreCipher::class.java to "instance",
        // The view-model factory keeps the first application it was given.
        ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance",
        WorkManagerImpl::class.java to "sDefaultInstance", WorkManagerImpl::class.java to "sDelegatedInstance",
    )

    fun start() {
        server.address()
        for ((type, name) in singletons) {
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        AndroidKeyStoreStandIn.install()
        connectNetwork()
        // Robolectric does not start the manifest's providers, so WorkManager's start-up runs
        // here, with its work run at once.
        WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().setExecutor { it.run() }.build())
    }

    /** Runs the main looper for [millis] of its time in steps, giving the app's own threads real time between them. */
    fun idle(millis: Long = 1000) {
        for (i in 0 until millis / 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Serves two albums from the folder, as the services would: Mountains with 3 photos, Sea with 12. */
    fun serveTwoAlbums() {
        folder.deleteRecursively()
        for ((album, count) in listOf("Mountains" to 3, "Sea" to 12)) {
            File(folder, album).mkdirs()
            for (i in 1..count) File(folder, "$album/photo$i.png").writeBytes(byteArrayOf(1, 2, 3))
        }
    }

    /** Stores the source with its account, as a sign-in does, and waits until the sync this queues is done. */
    fun register(source: MediaSource, email: String, picture: String?) {
        val context = RuntimeEnvironment.getApplication()
        thread {
            runBlocking {
                CloudGalleryRepository.getRepository(context).registerAccountAndMediaSource(CGAccount(source.id, email, picture),
                    AccountsRepository.CGAccountCredentials("refresh", "access", System.currentTimeMillis() + 3_600_000), source)
            }
        }.join()
        WorkManagerIdle.drain(context)
    }

    /** The app's accounts in the system AccountManager, once the queued work is done. */
    fun accounts(): Set<String> {
        val context = RuntimeEnvironment.getApplication()
        WorkManagerIdle.drain(context)
        return AccountManager.get(context).getAccountsByType(AccountsRepository.CLOUD_GALLERY_ACCOUNT_TYPE).map { it.name }.toSet()
    }

    /** The number a COUNT query of the app's database answers, asked off the main thread as Room requires. */
    fun count(sql: String, vararg args: String): Int {
        var result = 0
        thread {
            CloudGalleryDatabase.companion.getInstance(RuntimeEnvironment.getApplication()).query(sql, args).use { it.moveToFirst(); result = it.getInt(0) }
        }.join()
        return result
    }
}

/** A connected network, as a TV's is and the sync work requires (outside [TestApp], so the start can use it without its server). */
fun connectNetwork() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(connectivity).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    })
}

/** Sends a remote's key as a TV's input does: through the window's input stages, the window focused. */
fun pressKey(window: Window, code: Int) {
    val root = window.decorView.viewRootImpl
    if (!root.view.hasWindowFocus()) {
        root.windowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idle()
    }
    val time = SystemClock.uptimeMillis()
    root.dispatchInputEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0))
    root.dispatchInputEvent(KeyEvent(time, time, KeyEvent.ACTION_UP, code, 0))
}
