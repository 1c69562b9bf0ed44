/*
 * Runs the two signed steps of an OAuth 1.0a flow against Flickr: getRequestToken obtains a
 * temporary token, and its result is then passed with the user's verifier to getAccessToken for
 * credentials. Each call makes a fresh timestamp and nonce and joins the oauth_ parameters with
 * buildQuery. It signs their base string with HMAC-SHA1, keyed by the consumer secret and, in the
 * exchange, the token secret. It then hands the same values and the URL-encoded signature to the
 * shared FlickrClient service.
 */
package app.oauth

import app.oauth.OauthSignatureKt.buildQuery
import app.oauth.OauthSignatureKt.buildSignatureBase
import app.oauth.OauthSignatureKt.buildSigningKey
import app.oauth.OauthSignatureKt.hmacSha1
import oauth.model.OAuthResult
import oauth.model.UserCredentials
import java.net.URLEncoder
import java.security.SecureRandom

@Suppress("SpellCheckingInspection")
class FlickrOauthClient(
    private val consumerKey: String,
    private val secret: String,
    private val callbackUrl: String?) {

    /**
     * Reuses FlickrClient.instance when set, otherwise creates one and stores it for later
     * clients.
     */
    private val service = FlickrClient.instance ?: FlickrClient().also { FlickrClient.instance = it }

    private val random = SecureRandom()

    /**
     * Clearing the sign bit keeps the value non-negative, and the modulus keeps at most 18 digits;
     * 1_234_000_000_000_000_005 becomes 234_000_000_000_000_005.
     */
    private fun newNonce(): String =
        ((random.nextLong() and Long.MAX_VALUE) % 1_000_000_000_000_000L).toString()

    suspend fun getAccessToken(result: OAuthResult, verifier: String): UserCredentials {

        // Seconds since the epoch, so 5_000 ms gives "5".
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val nonce = newNonce()

        // The request token's secret joins the consumer secret in the signing key.
        val signingKey = buildSigningKey(secret, result.oauthTokenSecret)

        // Pairs appear in alphabetical key order, the order OAuth 1.0 signs parameters in.
        val query = buildQuery(
            Pair("oauth_consumer_key", consumerKey),
            Pair("oauth_nonce", nonce),
            Pair("oauth_signature_method", "HMAC-SHA1"),
            Pair("oauth_timestamp", timestamp),
            Pair("oauth_token", result.oauthToken),
            Pair("oauth_verifier", verifier),
            Pair("oauth_version", "1.0")
        )

        // The signature covers this exact URL, so it must equal the endpoint the request reaches.
        val signatureBase = buildSignatureBase("https://www.flickr.com/services/oauth/access_token", query)
        // Base64 output can contain '+', '/' and '=', hence the URL encoding.
        val signature = URLEncoder.encode(hmacSha1(signatureBase, signingKey), "utf-8")

        // body()!! throws when the response carries no body, such as on an error status.
        return service.oauthService.requestAccessToken(
            nonce,
            timestamp,
            verifier,
            consumerKey,
            "HMAC-SHA1",
            "1.0",
            result.oauthToken,
            signature
        ).execute().body()!!

    }

    suspend fun getRequestToken(): OAuthResult {

        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val nonce = newNonce()

        // No token secret exists yet at this step, so null is passed.
        val signingKey = buildSigningKey(secret, null)

        // The callback is URL-encoded for the signature but passed unencoded to requestToken
        // below.
        val query = buildQuery(
            Pair("oauth_callback", URLEncoder.encode(callbackUrl, "utf-8")),
            Pair("oauth_consumer_key", consumerKey),
            Pair("oauth_nonce", nonce),
            Pair("oauth_signature_method", "HMAC-SHA1"),
            Pair("oauth_timestamp", timestamp),
            Pair("oauth_version", "1.0")
        )

        val signatureBase = buildSignatureBase("https://www.flickr.com/services/oauth/request_token", query)
        val signature = URLEncoder.encode(hmacSha1(signatureBase, signingKey), "utf-8")

        return service.oauthService.requestToken(
            callbackUrl,
            consumerKey,
            nonce,
            "HMAC-SHA1",
            timestamp,
            "1.0",
            signature
        ).execute().body()!!

    }

}
