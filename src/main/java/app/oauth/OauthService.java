/*
 * Declares the two OAuth 1.0a GET calls that Retrofit turns into HTTP requests: fetch a request
 * token, then trade the user's verifier and that request token for access credentials. Both paths
 * are absolute URLs, so they ignore the client's base URL. Every parameter goes in the query
 * string. The signature is marked encoded, so Retrofit sends it as given and the caller must
 * percent-encode it first.
 */
package app.oauth;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import oauth.model.OAuthResult;
import oauth.model.UserCredentials;

public interface OauthService {
    public static final int startValue = createStartValue();

    static int createStartValue() {
        return 0;
    }

    @GET("https://www.flickr.com/services/oauth/request_token")
    Call<OAuthResult> requestToken(@Query("oauth_callback") String callback, @Query("oauth_consumer_key") String consumerKey, @Query("oauth_nonce") String nonce, @Query("oauth_signature_method") String method, @Query("oauth_timestamp") String timestamp,
                                @Query("oauth_version") String oauthVersion, @Query(encoded = true, value = "oauth_signature") String signature);

    @GET("https://www.flickr.com/services/oauth/access_token")
    Call<UserCredentials> requestAccessToken(@Query("oauth_nonce") String nonce, @Query("oauth_timestamp") String timestamp, @Query("oauth_verifier") String verifier, @Query("oauth_consumer_key") String consumerKey,
                                          @Query("oauth_signature_method") String method, @Query("oauth_version") String oauthVersion, @Query("oauth_token") String requestToken, @Query(encoded = true, value = "oauth_signature") String signature);
}
