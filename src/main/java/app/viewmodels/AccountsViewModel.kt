/*
 * Handles sign-in for Google, Flickr and Instagram media sources, and limits it with a premium
 * check. The three start methods first call allowAccountCreation and block until it emits, so the
 * first account is always allowed and later ones need the premium entitlement. When that check
 * fails, the intent methods return the premium-features dialog intent instead. Flickr shares
 * flickrClient across three steps: createFlickrRequestToken, then createFlickrAuthorizationIntent,
 * then handleFlickrRequestTokenResponse with the redirect. Both Instagram steps build
 * instagramConfig lazily, and each finished sign-in ends in
 * repository.registerAccountAndMediaSource.
 */
package app.viewmodels

import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Build
import android.text.format.DateUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.album.model.MediaSource
import app.auth.instagram.InstagramAuth
import app.oauth.FlickrOauthClient
import oauth.model.OAuthResult
import app.util.text.TextCodec
import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.app.controllers.auth.webview.WebViewActivity
import com.cyvotra.cloudgallery.app.controllers.features.PurchasePremiumFeaturesDialogActivity
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository
import com.cyvotra.cloudgallery.repositories.auth.CGAccount
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository
import com.cyvotra.cloudgallery.repositories.mediasource.instagram.IInstagramApiService
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Date

/**
 * As an AndroidViewModel it outlives configuration changes, so the Flickr client and Instagram
 * settings below persist between starting an OAuth flow and handling its redirect.
 */
class AccountsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set within this class only by ensureFlickrClient and then kept, so the authorize step and
     * the access-token exchange use the same instance.
     */
    var flickrClient: FlickrOauthClient? = null
    /**
     * Created on first use by either Instagram method; its clientId and secret feed the
     * code-for-token exchange.
     */
    var instagramConfig: InstagramAuth? = null

    val repository: CloudGalleryRepository =
        CloudGalleryRepository.getRepository(application)
    val billingRepository = BillingRepository.getInstance(application)

    /**
     * A null title or description falls back to the premium-required string resources, so callers
     * pass only what they want to override.
     */
    fun createPremiumFeaturesIntent(context: Context, title: String? = null, description: String? = null) :Intent {
        val dialogActivityIntent = Intent(
            context,
            PurchasePremiumFeaturesDialogActivity::class.java
        )
        dialogActivityIntent.putExtra(
            "EXTRA_TITLE",
            title ?: context.getString(R.string.premium_features_required_title)
        )
        dialogActivityIntent.putExtra(
            "EXTRA_DESCRIPTION",
            description ?: context.getString(R.string.premium_features_required_description)
        )

        return dialogActivityIntent
    }

    fun allowAccountCreation() :Single<Boolean> {
        // Decides in a fresh IO scope rather than viewModelScope. With zero stored accounts it
        // emits true; otherwise it waits on the premium entitlement and treats a null result as
        // false.
        return Single.create<Boolean> { emitter ->
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                if (repository.getAccountsCount() < 1) {
                    emitter.onSuccess(true)
                }
                else {
                    val premiumUpgrade = billingRepository.premiumUpgradeEntitledSingle().blockingGet()
                    emitter.onSuccess(premiumUpgrade ?: false)
                }
            }
        }
    }

    fun createChooseAccountIntent(context: Context) : Intent?  {
        // Blocks the calling thread until the IO check above emits.
        val allowCreateAccount = allowAccountCreation().blockingGet()

        if (allowCreateAccount) {
            // From API 23 the overload without alwaysPromptForAccount is used, and below it the
            // older overload is given false. Both limit the picker to Google accounts and pass the
            // Photos read-only scope as the auth token type for an account added from the picker.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AccountManager.newChooseAccountIntent(
                    null,
                    null,
                    arrayOf("com.google"),
                    null,
                    "oauth2:profile email https://www.googleapis.com/auth/photoslibrary.readonly",
                    null,
                    null
                )
            } else {
                AccountManager.newChooseAccountIntent(
                    null,
                    null,
                    arrayOf("com.google"),
                    false,
                    null,
                    "oauth2:profile email https://www.googleapis.com/auth/photoslibrary.readonly",
                    null,
                    null
                )
            }
        }
        else {
           return createPremiumFeaturesIntent(context)
        }
    }

    fun createFlickrAuthorizationIntent(
        context: Context,
        loginActivityClass: Class<*>,
        requestToken: OAuthResult
    ) : Intent? {
        val allowCreateAccount = allowAccountCreation().blockingGet()

        if (allowCreateAccount) {
            // fails when no Flickr client has been created yet
            flickrClient!!
            // Puts the request token from createFlickrRequestToken into the authorize URL; for
            // example, a token abc gives ...authorize?oauth_token=abc, which is passed to the
            // login activity as intent data.
            val authorizeUrl =
                "https://www.flickr.com/services/oauth/authorize?oauth_token=" + requestToken.oauthToken
            val loginIntent = Intent(context, loginActivityClass)
            loginIntent.data = Uri.parse(authorizeUrl)
            return loginIntent
        }
        else {
            return createPremiumFeaturesIntent(context)
        }
    }

    fun createInstagramAuthorizationIntent(context: Context) : Intent? {
        val allowCreateAccount = allowAccountCreation().blockingGet()

        if (allowCreateAccount) {
            // Built lazily with the same redirect URI that handleInstagramRequestTokenResponse
            // sends in the token exchange, because OAuth requires the two to match.
            if (instagramConfig == null) {
                instagramConfig =
                    InstagramAuth(
                        InstagramAuth.PRESET_PRIMARY_VALUE,
                        InstagramAuth.PRESET_SECONDARY_VALUE,
                        "https://com.cyvotra.cloudgallery.instagramoauth.example/"
                    )
            }

            // Any exception while building the intent is reported only as a null result.
            return try {
                instagramConfig!!.createAuthIntent(context)
            } catch (ex: Exception) {
                null
            }
        }
        else {
            return createPremiumFeaturesIntent(context)
        }
    }

    fun createPrivacyNoticeIntent(context: Context) : Intent {
        val dialogActivityIntent = Intent(
            context,
            WebViewActivity::class.java
        )
        // The notice opens in the in-app WebViewActivity, which receives its address as intent
        // data.
        dialogActivityIntent.data =
            Uri.parse("http://gallery.example/privacy-notice")
        return dialogActivityIntent
    }

    fun ensureFlickrClient() {
        if (flickrClient == null) {
            // Created only once, so later calls reuse it and the request token and its access
            // token come from the same client.
            flickrClient = FlickrOauthClient(
                TextCodec.decode("NzljNWY1NjdkYjdjZDVlNDQyZDU2ZGY5NTJiMzRmYzY=\n"),
                TextCodec.decode("YzUwYzA4ZDQ1MGI3MGUxMg==\n"),
                "com.cyvotra.cloudgallery.flickroauth"
            )
        }
    }

    suspend fun createFlickrRequestToken() : OAuthResult? {
        val allowCreateAccount = allowAccountCreation().blockingGet()

        // Returns null both when account creation is denied and when the request fails, so a null
        // alone does not tell the caller which happened.
        if (allowCreateAccount) {
            ensureFlickrClient()
            return try {
                flickrClient!!.getRequestToken()
            } catch (e: Exception) {
                null
            }
        }
        else {
            return null
        }
    }

    suspend fun handleFlickrRequestTokenResponse(
        requestToken: OAuthResult,
        authenticationResponse: String
    ): MediaSource? {
        ensureFlickrClient()
        // Reads oauth_verifier from the redirect URL's query. If it is absent, the flow returns
        // null before any network call.
        val query = UrlQuerySanitizer(authenticationResponse)
        val verifier = query.getValue("oauth_verifier") ?: return null

        var expires: Long = 30
        // The stored expiry is 30 days ahead: now plus 30 × 86,400,000 ms, which is 2,592,000,000
        // ms.
        val ltsNow = Date().time + DateUtils.DAY_IN_MILLIS * expires

        // Throws if the exchange yields null, unlike the missing-verifier case, which returns
        // null.
        val credentials =
            flickrClient!!.getAccessToken(requestToken, verifier)!!
        // The Flickr user NSID becomes the account name. The username goes into the email field,
        // which also labels the media source.
        val cgAccount = CGAccount(credentials.userNsid)
        cgAccount.email = credentials.username
        cgAccount.picture = "android.resource://com.cyvotra.cloudgallery/drawable/ic_flickr_round"
        cgAccount.fullName = credentials.fullName

        // In this constructor the token secret comes first and the token second, followed by the
        // expiry.
        val accessCredentials = AccountsRepository.CGAccountCredentials(
            credentials.oauthTokenSecret,
            credentials.oauthToken,
            ltsNow
        )

        val mediaSource =
            MediaSource(
                cgAccount.name,
                "Flickr",
                cgAccount.email ?: cgAccount.name,
                cgAccount.picture
            )

        return  repository.registerAccountAndMediaSource(
            cgAccount,
            accessCredentials,
            mediaSource
        )
    }

    suspend fun handleInstagramRequestTokenResponse(authenticationResponse: String?): MediaSource? {
        if (instagramConfig == null) {
            instagramConfig =
                InstagramAuth(
                    InstagramAuth.PRESET_PRIMARY_VALUE,
                    InstagramAuth.PRESET_SECONDARY_VALUE,
                    "https://com.cyvotra.cloudgallery.instagramoauth.example/"
                )
        }
        val query = UrlQuerySanitizer(authenticationResponse)
        var code = query.getValue("code")
        // A null response or a missing or empty code ends the flow with null.
        if (authenticationResponse == null || code.isNullOrEmpty() || instagramConfig == null) return null

        // Strips a trailing fragment marker. If '#_' appears anywhere, the last two characters are
        // dropped, so 'abc#_' becomes 'abc'; any remaining '#' then drops one more character, so
        // 'abc#' becomes 'abc'.
        if (code.contains("#_")) {
            code = code.substring(0, code.length - 2)
        }

        if (code.contains("#")) {
            code = code.substring(0, code.length - 1)
        }

        var expires: Long = 50
        // The recorded expiry is 50 minutes ahead: 50 × 60,000 ms, which is 3,000,000 ms.
        val ltsNow = Date().time + expires * 60000
        // Three blocking calls run in order. The code is exchanged for a short-lived token, that
        // token for a long-lived one, and the long-lived token then fetches the profile; a null
        // token at either exchange throws.
        val accessTokenResponse = IInstagramApiService.create()
            .getAccessToken(
                instagramConfig!!.clientId,
                instagramConfig!!.secret,
                code,
                "https://com.cyvotra.cloudgallery.instagramoauth.example/"
            ).blockingFirst()
        val accessToken = accessTokenResponse.accessToken!!

        val longLivedAccessTokenResponse = IInstagramApiService.create()
            .getLongLivedAccessToken(instagramConfig!!.secret, accessToken)
            .blockingFirst()

        val longLivedToken = longLivedAccessTokenResponse.accessToken
        val user = IInstagramApiService.create().getUserInfo(longLivedToken!!)
            .blockingFirst()

        // The account is keyed by the user id from the first exchange, and the username fills both
        // the email and full-name fields.
        val cgAccount = CGAccount(accessTokenResponse.userId)
        cgAccount.email = user.username
        cgAccount.picture = "android.resource://com.cyvotra.cloudgallery/drawable/ic_instagram_round"
        cgAccount.fullName = user.username

        // Both credential slots hold the same long-lived token.
        val accessCredentials = AccountsRepository.CGAccountCredentials(
            longLivedToken,
            longLivedToken,
            ltsNow
        )

        val mediaSource =
            MediaSource(
                cgAccount.name,
                "Instagram",
                cgAccount.email ?: cgAccount.name,
                cgAccount.picture
            )

        return  repository.registerAccountAndMediaSource(
            cgAccount,
            accessCredentials,
            mediaSource
        )
    }

    override fun onCleared() {
        // Closes the billing connections, then cancels viewModelScope. The scopes opened in
        // allowAccountCreation are separate and are not cancelled here.
        billingRepository.endDataSourceConnections()
        this.viewModelScope.coroutineContext.cancel()
    }
}
