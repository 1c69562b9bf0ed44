package com.cyvotra.cloudgallery.ui.auth.flickr

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import oauth.RequestToken

import viewmodels.AccountsViewModel

/**
 * Runs the OAuth sign-in flow for Flickr:
 *
 *      1- Fetch an OAuth temp token
 *      2- Open user-facing sing-in page (authorization process) passing the token
 *      3- Hand the returned data, together with the token, to
 *      FlickrProcessingSignInActivity
 *
 *      If adding an account is not allowed yet, the login screen is opened first and
 *      the flow starts again once it returns successfully.
 */

class FlickrSignInActivity : FragmentActivity() {

    lateinit var accountsViewModel: AccountsViewModel
    /**
     * Kept so it can go to FlickrProcessingSignInActivity with the data the sign-in page returns;
     * saved and restored across recreation.
     */
    var requestToken: RequestToken? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accountsViewModel = ViewModelProvider(this)
            .get(AccountsViewModel::class.java)

        // A recreated activity waits for the result of the screen that is already open.
        if (savedInstanceState == null) CoroutineScope(Dispatchers.IO).launch {
            launchLoginActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Request codes: 3 is the login screen, 1 the sign-in page, 2
            // FlickrProcessingSignInActivity.
            when (requestCode) {
                // Login screen
                3 -> {
                    CoroutineScope(Dispatchers.IO).launch {
                        launchLoginActivity()
                    }
                }
                // User-facing sign-in page
                1 -> {
                    if (data != null) {
                        val intent = Intent(
                            "ACTION_HANDLE_AUTH_TOKEN",
                            data.data, this,
                            FlickrProcessingSignInActivity::class.java
                        )
                        // The token fetched before the page was opened, or restored from saved
                        // state, goes with the page's returned data.
                        intent.putExtra(
                            "EXTRA_REQUEST_TOKEN", requestToken!!
                        )
                        startActivityForResult(
                            intent,
                            2
                        )
                    } else {
                        setResult(resultCode)
                        finish()
                    }
                }
                else -> {
                    // Result of FlickrProcessingSignInActivity (code 2), passed back to the caller
                    // together with its data.
                    setResult(resultCode, data)
                    finish()
                }
            }
        } else {
            // Any non-OK result ends the whole flow with the same code.
            setResult(resultCode)
            finish()
        }
    }

    suspend fun launchLoginActivity() {
        try {
            // When adding an account is not allowed, the login screen opens first; its OK result
            // runs this method again.
            if (!accountsViewModel.isAllowed().value!!) {
                val loginIntent = AccountsViewModel.createLoginIntent(accountsViewModel, this)
                startActivityForResult(loginIntent, 3)
            } else{
                requestToken = accountsViewModel.fetchRequestToken()
                val intent = accountsViewModel.getAuthIntent(this, requestToken!!)
                if (intent != null) {
                    startActivityForResult(intent, 1)
                }
            }
        } catch (e: Exception) {
            // A failure at any step, including the token fetch, ends the flow as canceled.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        requestToken = savedInstanceState.getParcelable("FLICKR_REQUEST_TOKEN")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("FLICKR_REQUEST_TOKEN", requestToken)
    }
}
