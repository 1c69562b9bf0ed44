/*
 * Parses the request-token response, a list of key=value entries joined by '&', into OAuthResult.
 * oauth_token and oauth_token_secret are kept as raw, undecoded text. oauth_callback_confirmed is
 * read with Boolean.parseBoolean, so any value other than a case-insensitive "true" gives false.
 * Unknown keys are skipped.
 */
package app.oauth.convert;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.List;

import retrofit2.Converter;

import oauth.model.OAuthResult;

public final class RequestTokenConverter implements Converter<ResponseBody, OAuthResult> {
    public static final RequestTokenConverter instance = new RequestTokenConverter();

    @Override
    public OAuthResult convert(ResponseBody value) throws IOException {
        OAuthResult requestTokenResult = null;
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "value");
            throw null;
        }
        String oauthToken = "";
        String oauthTokenSecret = "";
        boolean oauthCallbackConfirmed = false;

        for (String entry : StringsKt.split(value.string(), new String[]{"&"}, false, 0)) {
            List<String> parts = StringsKt.split(entry, new String[]{"="}, false, 0);
            String hashCode = (String) parts.get(0);
            // Switch on the key, compiled to hash-code comparisons.
            int type = hashCode.hashCode();
            // Each hash match is confirmed with equals, so another key that shares a hash code is
            // ignored rather than misread; a matched key with no '=' makes get(1) throw.
            if (type != -1829429154) {
                if (type != 445095505) {
                    if (type == 669677197 && hashCode.equals("oauth_callback_confirmed")) {
                        oauthCallbackConfirmed = Boolean.parseBoolean((String) parts.get(1));
                    }
                } else if (hashCode.equals("oauth_token")) {
                    oauthToken = (String) parts.get(1);
                }
            } else if (hashCode.equals("oauth_token_secret")) {
                oauthTokenSecret = (String) parts.get(1);
            }
        }
        // A result exists only when both token and secret are non-empty; e.g.
        // "oauth_token=t&oauth_callback_confirmed=true" lacks a secret, so convert returns null.
        if (!((oauthToken.length() == 0) || (oauthTokenSecret.length() == 0))) {
            requestTokenResult = new OAuthResult(oauthCallbackConfirmed, oauthToken, oauthTokenSecret);
        }
        return requestTokenResult;
    }
}
