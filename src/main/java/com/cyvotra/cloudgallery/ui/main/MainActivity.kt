/*
 * Each resume shows the progress bar, clears the authenticated flag and starts a verification
 * coroutine on the IO dispatcher. That coroutine schedules token refresh, verifies accounts and
 * queues billing setup, then hides the bar after a delay. onStop cancels the coroutine and removes
 * any pending hide runnable, so a stopped activity neither finishes its work nor changes the bar
 * later.
 */
package com.cyvotra.cloudgallery.ui.main

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar

import androidx.fragment.app.FragmentActivity
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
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

    lateinit var progressBar: ProgressBar
    lateinit var handler: Handler
    var hideProgressRunnable: Runnable? = null
    var verifyJob: Job? = null
    lateinit var credentialsRepository: CredentialsRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        progressBar = findViewById(R.id.activity_main_progress_bar)
        handler = Handler()
        showProgress(true)
        credentialsRepository = CredentialsRepository.getInstance(applicationContext)
    }

    override fun onResume() {
        super.onResume()
        showProgress(true)
        credentialsRepository.setAuthenticated(false)

        // A new parent Job ties this coroutine to no other scope, so cancelling verifyJob in
        // onStop stops only this run.
        verifyJob = CoroutineScope(Job() + Dispatchers.IO).launch {
            verifyAccountsAndSetupBilling(this@MainActivity)
            // The progress bar is hidden one second after verification finishes and billing setup
            // is queued; the runnable is kept so onStop can cancel it. It is posted from the main
            // thread, and not at all once onStop has cancelled this job.
            val runnable = Runnable { showProgress(false) }
            withContext(Dispatchers.Main) {
            handler.postDelayed(runnable, 1000)
            hideProgressRunnable = runnable
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgressRunnable = null
    }

    override fun onStop() {
        super.onStop()
        verifyJob?.cancel()
        hideProgressRunnable?.let {
            handler.removeCallbacks(it)
        }
    }

    /**
     * MainScope dispatches on the main thread, so callers on the IO dispatcher can change the bar;
     * the change runs later, not within this call.
     */
    fun showProgress(visible: Boolean): Job {
        return MainScope().launch {
            progressBar.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * The refresh is scheduled and the accounts are verified before billing setup is queued.
         * With ExistingWorkPolicy.KEEP, a "SETUP_BILLING" request that is already pending or
         * running stays in place and this one is dropped, so repeated resumes do not stack billing
         * setups.
         */
        suspend fun verifyAccountsAndSetupBilling(activity: MainActivity) {
        // Refresh Token

            CloudGalleryRepository.getRepository(activity.applicationContext)
                .let { repository ->
                repository.scheduleRefreshToken()
                repository.verifyAccounts()

            }
            WorkManager.getInstance(activity.applicationContext)
                .enqueueUniqueWork(
                    "SETUP_BILLING", ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequest.Builder(SetupBillingWorker::class.java)
                        .build()
                )
        }

        const val DEFAULT_PROGRESS_VISIBILITY = View.VISIBLE
    }
}
