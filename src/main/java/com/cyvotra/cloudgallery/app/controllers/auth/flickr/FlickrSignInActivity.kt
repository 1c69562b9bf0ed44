/*
 * Brokers Flickr sign-in as a chain of activity results. On first creation it checks, on an IO
 * coroutine, whether account creation is allowed. If it is, the activity gets a request token and
 * opens the authorization web view (request 1); if not, it opens the premium features screen
 * (request 3). A successful request 1 forwards the returned URI and the request token to
 * FlickrProcessingSignInActivity (request 2), whose result is passed straight back to the caller.
 * The request token is the state shared between these steps and is saved in the instance state.
 */
package com.cyvotra.cloudgallery.app.controllers.auth.flickr

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvotra.cloudgallery.app.controllers.auth.webview.AuthWebViewActivity
import oauth.model.OAuthResult
import app.viewmodels.AccountsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
Flickr OAuth has its own flow, so we need a brokering activity.
 */
class FlickrSignInActivity : FragmentActivity() {

    private lateinit var accountsViewModel: AccountsViewModel
    /**
     * Null until launchLoginActivity sets it or onRestoreInstanceState reads it back; the request
     * 1 branch dereferences it with !!.
     */
    private var requestToken: OAuthResult? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A non-OK result from any child screen ends this activity with that code and no data.
        if (resultCode != RESULT_OK) {
            setResult(resultCode)
            finish()
        } else {
            when (requestCode) {
                // Authorization - Open OAuth Activity to get authorization from the server
                1 -> {
                    if (data != null) {
                        // 4. Hand the authorization data to the processing activity
                        val processSignInIntent = Intent(
                            "ACTION_HANDLE_AUTH_TOKEN",
                            data.data,
                            this@FlickrSignInActivity,
                            FlickrProcessingSignInActivity::class.java
                        )
                        // The processing activity receives the request token that was created in
                        // step 2 alongside the authorization URI.
                        processSignInIntent.putExtra(
                            "EXTRA_REQUEST_TOKEN",
                            requestToken!!
                        )
                        startActivityForResult(
                            processSignInIntent,
                            2
                        )
                    } else {
                        // An OK result that carries no data cannot be forwarded, so the activity
                        // ends with the OK code and no data.
                        setResult(resultCode)
                        finish()
                    }
                }
                2 -> {
                    // The processing activity's result and data go back to the caller unchanged.
                    setResult(resultCode, data)
                    finish()
                }
                // Returning OK from the premium screen runs the allowance check again, which can
                // now lead to the web view as request 1.
                3 -> CoroutineScope(Dispatchers.IO).launch {
                    launchLoginActivity()
                }
                else -> {
                    setResult(resultCode, data)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        accountsViewModel = ViewModelProvider(this).get(AccountsViewModel::class.java)

        // Starts the sign-in flow as soon as the activity is first created, on an IO coroutine; a
        // recreated one waits for the result of the screen that is already open.
        if (savedInstanceState == null) CoroutineScope(Dispatchers.IO).launch { launchLoginActivity() }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Needed because a recreated activity skips the launch in onCreate and still needs the
        // token when result 1 arrives.
        requestToken = savedInstanceState.getParcelable("FLICKR_REQUEST_TOKEN")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable("FLICKR_REQUEST_TOKEN", requestToken)
    }

    private suspend fun launchLoginActivity() {
        try {
            val allowAccountsFlow = accountsViewModel.allowAccountCreation()
            // Waits on this IO thread until the allowance value is available.
            val allowAccountCreation = allowAccountsFlow.blockingGet()
            if (allowAccountCreation) {
                // 2. Get the Request token
                requestToken = accountsViewModel.createFlickrRequestToken()

                // 3. Open the authorization web view
                val beginAuthIntent = accountsViewModel.createFlickrAuthorizationIntent(this,
                                                                                        AuthWebViewActivity::class.java,
                                                                                        requestToken!!)
                // When no intent is returned, no screen is started and no result is set here.
                if (beginAuthIntent != null) {
                    startActivityForResult(beginAuthIntent, 1)
                }
            } else {
                val premiumFragment = accountsViewModel.createPremiumFeaturesIntent(this)
                startActivityForResult(premiumFragment, 3)
            }
        } catch (ex: Exception) {
            // Any exception during the check or token creation ends the flow as cancelled.
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
