/*
 * Immutable holder, filled by Gson, for an account's access token, token secret, user id and
 * names. The constructor takes fullName first, then token, secret, user_nsid and username, which
 * differs from the field order, so callers passing arguments by position must follow the parameter
 * list.
 */
package oauth.model;

import com.google.gson.annotations.SerializedName;

public final class UserCredentials {

    @SerializedName("oauth_token")
    public final String oauthToken;
    @SerializedName("oauth_token_secret")
    public final String oauthTokenSecret;
    @SerializedName("user_nsid")
    public final String userNsid;
    @SerializedName("username")
    public final String username;
    @SerializedName("fullname")
    public final String fullName;

    public UserCredentials(String fullName, String oauthToken, String oauthTokenSecret, String userNsid, String username) {
        this.fullName = fullName;
        this.oauthToken = oauthToken;
        this.oauthTokenSecret = oauthTokenSecret;
        this.userNsid = userNsid;
        this.username = username;
    }

}
