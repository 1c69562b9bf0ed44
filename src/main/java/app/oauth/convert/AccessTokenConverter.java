/*
 * Parses the form-encoded access-token response into UserCredentials. The body is split on '&'
 * into entries, and each entry is split on '=' into key and value. Five known keys are URL-decoded
 * into locals and all other keys are ignored. A result is built only when both the token and its
 * secret are non-empty; otherwise convert returns null.
 */
package app.oauth.convert;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import retrofit2.Converter;

import oauth.model.UserCredentials;

public final class AccessTokenConverter implements Converter<ResponseBody, UserCredentials> {
    /**
     * One shared, stateless instance that ConverterFactory returns for every UserCredentials
     * response.
     */
    public static final AccessTokenConverter instance = new AccessTokenConverter();

    @Override
    public UserCredentials convert(ResponseBody value) throws IOException {
        UserCredentials credentials = null;
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "value");
            throw null;
        }
        String accessToken = "";
        String secretToken = "";
        String userNsid = "";
        String name = "";
        String fullname = "";
        // value.string() reads and consumes the whole body, so it can only be called once per
        // response.
        for (String entry : StringsKt.split(value.string(), new String[]{"&"}, false, 0)) {
            List<String> parts = StringsKt.split(entry, new String[]{"="}, false, 0);
            switch ((String) parts.get(0)) {
                case "fullname":
                    fullname = decodeParam(parts);
                    break;
                case "oauth_token":
                    accessToken = decodeParam(parts);
                    break;
                case "oauth_token_secret":
                    secretToken = decodeParam(parts);
                    break;
                case "user_nsid":
                    userNsid = decodeParam(parts);
                    break;
                case "username":
                    name = decodeParam(parts);
                    break;
                default:
                    break;
            }
        }
        // E.g. the body "oauth_token=t&user_nsid=n" has no secret, so null is returned even though
        // the token was found.
        if (!((accessToken.length() == 0) || (secretToken.length() == 0))) {
            credentials = new UserCredentials(fullname, accessToken, secretToken, userNsid, name);
        }
        return credentials;
    }

    public final String decodeParam(List<String> list) {
        try {
            // An entry with a known key but no '=' has no element 1, so get throws
            // IndexOutOfBoundsException. With extra '=' signs, only the text between the first and
            // second one is decoded.
            String decode = URLDecoder.decode((String) list.get(1), "utf-8");
            Intrinsics.checkExpressionValueIsNotNull(decode, "URLDecoder.decode(variab\u2026ementAt(1),ENCODE_MEHTOD)");
            return decode;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
