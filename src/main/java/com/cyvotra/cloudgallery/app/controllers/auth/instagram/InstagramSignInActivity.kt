/*
 * Runs Instagram sign-in as a chain of child activities. On start it asks the view model whether
 * account creation is allowed: if so, it opens the account chooser (request 1), otherwise the
 * premium features screen (request 3). A chosen account's data URI goes on to
 * InstagramProcessingSignInActivity (request 2), whose result is handed back to the caller. A
 * non-OK result from any step ends the chain.
 */
package com.cyvotra.cloudgallery.app.controllers.auth.instagram

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.viewmodels.AccountsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Starts the Instagram sign in, asking for premium privileges first when account creation is not allowed
 */
class InstagramSignInActivity : FragmentActivity() {
    private lateinit var accountsViewModel: AccountsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accountsViewModel = ViewModelProvider(this).get(AccountsViewModel::class.java)

        CoroutineScope(Dispatchers.Main).launch {
            startInstagramAuthorization()
        }
    }

    suspend fun startInstagramAuthorization() {
        try {
            // This check runs again each time request 3 returns OK, so obtaining privileges leads
            // on to the account chooser.
            if (accountsViewModel.allowAccountCreation().blockingGet() as Boolean) {
                val intentChooseAccount = accountsViewModel.createInstagramAuthorizationIntent(this)

                // When createInstagramAuthorizationIntent returns null, nothing is started here.
                intentChooseAccount?.let {
                    // 1: account selection
                    startActivityForResult(it, 1)
                }

            } else {
                // otherwise launch the premium features activity
                val premiumIntent = accountsViewModel.createPremiumFeaturesIntent(this)
                // 3: obtain privileges
                startActivityForResult(premiumIntent, 3)
            }
        } catch (ex: Exception) {
            // Any exception from the check or from building an intent ends sign-in with
            // RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Continues the sign in after an account was chosen or privileges were obtained;
     * any other result is passed back to the caller
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed child ends the whole chain, passing its result code back without
        // data.
        if (resultCode != Activity.RESULT_OK) {
            setResult(resultCode)
            finish()
            return
        }

        when (requestCode) {
            1 -> {
                data?.let {
                    // The chosen account's URI travels as this intent's data into the processing
                    // activity.
                    val startAuthTokenProcess =
                        Intent(
                            "ACTION_HANDLE_AUTH_TOKEN",
                            it.data,
                            this,
                            InstagramProcessingSignInActivity::class.java
                        )
                    // 2: auth token handling
                    startActivityForResult(startAuthTokenProcess, 2)
                    return
                }
                // A successful selection that carries no data ends with RESULT_OK and no data.
                setResult(resultCode)
                finish()
            }

            3 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    startInstagramAuthorization()
                }
            }
            else -> {
                // Request 2 lands here, so the processing activity's OK result and data pass
                // through unchanged.
                setResult(resultCode, data)
                finish()
            }
        }
    }
}
