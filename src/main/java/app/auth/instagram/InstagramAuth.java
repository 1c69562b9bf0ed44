/*
 * Builds the intent that opens the Instagram authorization page inside AuthWebViewActivity. The
 * constructor checks the id and secret and stores them. createAuthIntent then puts the stored id,
 * a fixed scope and a fixed callback URL into an authorize query that asks for a code, and hands
 * that URL to the web view activity as the intent data.
 */
package app.auth.instagram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.text.TextCodec;
import com.cyvotra.cloudgallery.app.controllers.auth.webview.AuthWebViewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class InstagramAuth {

    public static final InstagramAuth Companion = null;

    /**
     * Both preset values are produced once, at class initialisation, by TextCodec.decode on
     * encoded text.
     */
    public static final String PRESET_PRIMARY_VALUE =  TextCodec.decode("NDE0OTU0NTM0MzY2OTcw\n");
    public static final String PRESET_SECONDARY_VALUE = TextCodec.decode("Y2I4YTBmMzAyZmEwNWM4MmEyNWFkNWMyZDVhY2RjZmM=\n");
    public final String clientId;
    public final String secret;

    static final String DEFAULT_SCOPE = "user_profile,user_media";
    static final String DEFAULT_CALLBACK_URL = "https://com.cyvotra.cloudgallery.instagramoauth.example/";

    /**
     * A null clientId or secret throws before any field is set; the scope argument is not stored.
     */
    public InstagramAuth(String clientId, String secret, String scope) {
        if (clientId == null) {
            Intrinsics.checkNotNullParameter(clientId, "clientId");
            throw null;
        }
        if (secret == null) {
            Intrinsics.checkNotNullParameter(secret, "secret");
            throw null;
        }
        this.clientId = clientId;
        this.secret = secret;
    }

    public final Intent createAuthIntent(Context context) {
        String scope = DEFAULT_SCOPE;

        StringBuilder builder = new StringBuilder();
        String host = "https://api.instagram.com/oauth/authorize";
        builder.append(host + "?client_id=" );
        builder.append(clientId);
        builder.append("&response_type=code" );
        builder.append("&scope=");
        builder.append(scope);
        builder.append("&redirect_uri=");
        builder.append(DEFAULT_CALLBACK_URL);

        String authUrl = builder.toString();

        // The URL travels as the intent's data Uri rather than as an extra.
        Intent intent = new Intent(context, AuthWebViewActivity.class);
        intent.setData(Uri.parse(authUrl));

        return intent;
    }
}
