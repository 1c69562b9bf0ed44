/*
 * A launch screen that, each time it is resumed, shows a progress bar and marks the credentials as
 * not authenticated. It then runs the set-up on an IO coroutine: it schedules the token refresh,
 * verifies the accounts and enqueues a one-time billing set-up worker. After that it posts a
 * delayed runnable that hides the progress bar, opens BrowseActivity and finishes this screen.
 * onCreate must run first, because it sets the lateinit fields that onResume uses.
 */
package com.cyvotra.cloudgallery.app.controllers

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository
import com.cyvotra.cloudgallery.repositories.security.CredentialsRepository
import com.cyvotra.cloudgallery.workers.SetupBillingWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : FragmentActivity() {
    private lateinit var credentialsRepository: CredentialsRepository
    private lateinit var progressBar: ProgressBar
    private lateinit var handler: Handler
    /**
     * The posted runnable, kept so that onStop can remove it from the handler before it fires.
     */
    private var pendingNavigation: Runnable? = null
    /**
     * Kept only so that onStop can cancel the set-up; the coroutine scope itself is created fresh
     * on each resume and is not stored.
     */
    private var setupJob: Job? = null

    override fun onResume() {
        super.onResume()
        showProgress(true)
        // Runs on every resume, so returning to this screen always clears the authenticated flag
        // before the set-up runs again.
        credentialsRepository.setAuthenticated(false)

        setupJob = CoroutineScope(Job() + Dispatchers.IO).launch {
            setupWorkers()

            val navigationRunnable = Runnable {
                showProgress(false)

                startActivity(Intent(this@MainActivity, BrowseActivity::class.java))
                finish()
            }
            // Posted from the main thread, and not at all once onStop has cancelled this job.
            withContext(Dispatchers.Main) {
            // Navigation happens 1000 ms after the set-up completes, not after the screen appears.
            handler.postDelayed(navigationRunnable, 1000)
            pendingNavigation = navigationRunnable
            }
        }
    }

    private suspend fun setupWorkers() {
        val repository = CloudGalleryRepository.getRepository(applicationContext)
        repository.scheduleRefreshToken()

        repository.verifyAccounts()
        // With KEEP, a request is dropped while work named SETUP_BILLING is still pending or
        // running, so repeated resumes do not stack billing set-ups.
        WorkManager.getInstance(applicationContext)
            .enqueueUniqueWork("SETUP_BILLING", ExistingWorkPolicy.KEEP,
                               OneTimeWorkRequestBuilder<SetupBillingWorker>().build())

    }


    /**
     * Launched on the main dispatcher so that it can be called from the IO coroutine as well as
     * from lifecycle methods.
     */
    private fun showProgress(isShowing: Boolean) = MainScope().launch {
        progressBar.visibility = if (isShowing) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        progressBar = findViewById(R.id.activity_main_progress_bar)

        // The no-argument Handler uses the looper of the thread that creates it, which here is the
        // main thread.
        handler = Handler()
        showProgress(true)

        credentialsRepository = CredentialsRepository.getInstance(applicationContext)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only drops the reference; taking the runnable out of the handler is done in onStop.
        if (pendingNavigation != null) {
            pendingNavigation = null
        }
    }

    override fun onStop() {
        super.onStop()

        // Cancels the set-up or a navigation still waiting out its delay; the next onResume starts
        // both again.
        setupJob?.cancel()
        pendingNavigation?.let {
            handler.removeCallbacks(it)
        }
    }
}
