/*
 * Helpers that build an HMAC-SHA1 OAuth request signature. buildQuery sorts and joins the
 * parameters, and buildSignatureBase wraps that string with the method and URL. buildSigningKey
 * joins the consumer and token secrets, and hmacSha1 signs the base with that key and
 * Base64-encodes the result.
 */
package app.oauth;

import android.util.Base64;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.net.URLEncoder;
import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OauthSignatureKt {
    public static final String buildSigningKey(String secret, String oauthSecret) {
        if (secret == null) {
            Intrinsics.checkNotNullParameter(secret, "secret");
            throw null;
        }
        // The '&' is appended even when there is no token secret; e.g. secret "abc" with a null
        // oauthSecret gives "abc&".
        StringBuilder append = new StringBuilder().append(secret).append("&");
        if (oauthSecret != null) {
            append.append(oauthSecret);
        }
        return append.toString();
    }

    public static final String buildSignatureBase(String url, String parameters) {
        try {
            if (parameters == null) {
                Intrinsics.checkNotNullParameter(parameters, "parameters");
                throw null;
            }
            // The already-joined parameter string is percent-encoded a second time, so its '&' and
            // '=' become %26 and %3D; a null url makes URLEncoder throw.
            return ("GET&" + URLEncoder.encode(url, "utf-8")) + "&" + URLEncoder.encode(parameters, "utf-8");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static final String hmacSha1(String dataString, String keyString) {
        try {
            if (dataString == null) {
                Intrinsics.checkNotNullParameter(dataString, "dataString");
                throw null;
            } else if (keyString == null) {
                Intrinsics.checkNotNullParameter(keyString, "keyString");
                throw null;
            } else {
                Charset charset = Charsets.UTF_8;
                byte[] bytes = keyString.getBytes(charset);
                Intrinsics.checkExpressionValueIsNotNull(bytes, "(this as java.lang.String).getBytes(charset)");
                SecretKeySpec signingKey = new SecretKeySpec(bytes, "HmacSHA1");
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(signingKey);
                byte[] bytes2 = dataString.getBytes(charset);
                Intrinsics.checkExpressionValueIsNotNull(bytes2, "(this as java.lang.String).getBytes(charset)");
                byte[] rawHmac = mac.doFinal(bytes2);
                // NO_WRAP keeps the 28-character Base64 form of the 20-byte digest free of line
                // breaks, so it fits in a query parameter.
                return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Sorts the params by key and joins them as "key=value" pairs separated by '&'.
    public static final String buildQuery(Pair<String, String>... params) {
        if (params == null) {
            Intrinsics.checkNotNullParameter(params, "params");
            throw null;
        }
        String query = "";
        // Values are appended exactly as given, so callers must encode them first; pairs with
        // equal keys keep their input order because sortedWith is stable.
        for (Pair<String, String> param : ArraysKt.sortedWith(params, new PairKeyComparator<>())) {
            query = query + "&" + ((String) param.getFirst()) + "=" + ((String) param.getSecond());
        }
        // Every pair adds a leading '&', so only the first one is dropped; e.g. (b,2),(a,1) builds
        // "&a=1&b=2" and returns "a=1&b=2", and no params give an empty string.
        return StringsKt.replaceFirst(query, "&", "", false);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
