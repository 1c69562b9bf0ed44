/*
 * Turns a Google sign-in into a stored account and media source, starting from either an account
 * picked through AccountManager or an OAuth authorization code. For a picked account,
 * fetchAuthToken wraps AccountManager's callback in an RxJava Single. The token is checked against
 * the user-info endpoint, refetched once after invalidation if rejected, and then exchanged for a
 * token response. For a code, the api client does the exchange and exposes the responses. Both
 * paths end in registerAccount, which computes the expiry and hands the account, credentials and
 * media source to the repository.
 */
package app.auth.google

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.UrlQuerySanitizer
import android.os.Bundle
import app.album.model.MediaSource
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository
import com.cyvotra.cloudgallery.repositories.auth.CGAccount
import com.cyvotra.cloudgallery.repositories.mediasource.google.GooglePhotosRepository
import com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis.GoogleApisClient
import com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis.GoogleApisService
import com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis.GoogleOAuthService
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.Date

@SuppressLint("CheckResult")
class GoogleAuthHelper {
    companion object {
        /**
         * Failures inside the callback arrive as an empty string rather than as an error, so
         * callers test for emptiness.
         */
        fun fetchAuthToken(activity: Activity, accountManager: AccountManager, account: Account) = Single.create(TokenSubscriber(accountManager, account, activity))

        /**
         * Holds the request arguments so the AccountManager call starts only when the Single is
         * subscribed, for example by blockingGet.
         */
        private class TokenSubscriber(private val accountManager: AccountManager,
                                      private val account: Account,
                                      private val activity: Activity): SingleOnSubscribe<String> {

            // Emits the auth token, or an empty string when it can't be obtained
            private class TokenCallback(private val emitter: SingleEmitter<String>): AccountManagerCallback<Bundle> {
                /**
                 * Reading future.result throws if the request was cancelled, hit an I/O failure or
                 * the authenticator failed; each of those emits an empty string.
                 */
                override fun run(future: AccountManagerFuture<Bundle>) {
                    val token: String

                    try {
                        token = future.result.getString(AccountManager.KEY_AUTHTOKEN) ?: ""
                    } catch (e: Exception) {
                        emitter.onSuccess("")
                        return
                    }

                    try {
                        emitter.onSuccess(token)
                    } catch (e: Exception) {
                        emitter.onSuccess("")
                    }
                }
            }

            override fun subscribe(emitter: SingleEmitter<String>) {
                // The oauth2: prefix makes the rest a space-separated list of OAuth scopes:
                // profile, email and read-only Photos library access.
                val scopes = "oauth2:profile email https://www.googleapis.com/auth/photoslibrary.readonly"

                // Passing the activity lets AccountManager show any consent screen itself; with a
                // null handler the callback runs on the main thread.
                accountManager.getAuthToken(account, scopes, null, activity,
                        TokenCallback(emitter), null)
            }

        }

        @Suppress("BlockingMethodInNonBlockingContext")
        suspend fun handleChoosenAccount(activity: Activity, data: Intent): MediaSource? {
            val username = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
            val accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE)
            val account = Account(username, accountType)
            val accountManager = AccountManager.get(activity)

            // Blocks until the callback emits; an empty or null token ends the flow with null.
            var accessToken: String? = fetchAuthToken(activity, accountManager, account).blockingGet()

            if (accessToken.isNullOrEmpty()) {
                return null
            }

            var token = "Bearer $accessToken"
            val oauthService = GoogleOAuthService.create()
            val apiService = GoogleApisService.create()
            // A cached token may have expired, so a failing user-info call marks it as invalid.
            val validToken: Boolean = try {
                apiService.userInfo(token).blockingFirst()
                true
            } catch (e: Exception) {
                false
            }

            if (!validToken) {
                // Invalidating drops the cached token so the next fetch returns a fresh one; only
                // one retry is made.
                accountManager.invalidateAuthToken("com.google", accessToken)
                accessToken = fetchAuthToken(activity, accountManager, account).blockingGet()

                if (accessToken.isNullOrEmpty()) {
                    return null
                }

                token = "Bearer $accessToken"
            }

            // This call supplies the profile fields; if it throws, the exception propagates to the
            // caller.
            val userInfo = apiService.userInfo(token).blockingFirst()
            // Sends the account token with the Photos client id and grant type "refresh_token";
            // the response's refresh and access tokens become the stored credentials.
            val tokenResponse = oauthService.token(accessToken,
                    GooglePhotosRepository.GOOGLE_PHOTOS_CLIENT_ID,
                    null,
                    "refresh_token").blockingFirst()

            val accountName = "$username:GooglePhotos"
            val cgAccount = CGAccount(accountName)

            // Only this path links the device account; the authorization-code path leaves
            // baseAccount unset.
            cgAccount.baseAccount = account

            return registerAccount(activity, cgAccount, userInfo, tokenResponse)
        }

        @Suppress("BlockingMethodInNonBlockingContext")
        suspend fun handleAuthorizationCode(context: Context, apiClient: GoogleApisClient, urlStr: String?): MediaSource? {
            // A URL containing "error" anywhere, or no URL at all, counts as a failed or cancelled
            // sign-in.
            if (urlStr == null || urlStr.contains("error")) {
                return null
            }

            val sanitizer = UrlQuerySanitizer(urlStr)
            val code = sanitizer.getValue("code")

            // Afterwards the client's tokenResponse and userInfoResponse are read with !!, so if
            // either is still null a NullPointerException is thrown.
            apiClient.handleAuthorizationCode(code)

            val tokenResponse = apiClient.tokenResponse!!
            val userInfo = apiClient.userInfoResponse!!
            // Uses the display name when no email is returned.
            val accountName = (userInfo.email ?: userInfo.name) + ":GooglePhotos"
            val cgAccount = CGAccount(accountName)

            return registerAccount(context, cgAccount, userInfo, tokenResponse)
        }

        @Suppress("BlockingMethodInNonBlockingContext")
        suspend fun registerAccount(context: Context, cgAccount: CGAccount, userInfo: GoogleApisService.UserInfoResponse, tokenResponse: GoogleOAuthService.TokenResponse): MediaSource? {
            // expiresIn is in seconds; for example, 3600 gives the current epoch time plus
            // 3,600,000 ms.
            val tokenExpiration = Date().time + tokenResponse.expiresIn * 1000

            cgAccount.email = userInfo.email
            cgAccount.picture = userInfo.picture
            cgAccount.fullName = userInfo.name

            val credentials = AccountsRepository.CGAccountCredentials(tokenResponse.refreshToken,
                    tokenResponse.accessToken, tokenExpiration)
            val repository = CloudGalleryRepository.getRepository(context)
            // Shows the email, or the account name when the email is null, alongside the picture
            // URL.
            val mediaSource = MediaSource(cgAccount.name, "GooglePhotos",
                    cgAccount.email ?: cgAccount.name,
                    userInfo.picture)

            // The repository's result is returned unchanged; a null from it makes the coroutines
            // call the cancel handler.
            return repository.registerAccountAndMediaSource(cgAccount, credentials, mediaSource)
        }
    }
}
