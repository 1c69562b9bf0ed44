/*
 * Turns any value into a plain-text UTF-8 request body from its String.valueOf form, so a null
 * value becomes the text "null".
 */
package app.oauth.convert;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public final class RequestBodyConverter<T> implements Converter<T, RequestBody> {
    public static final MediaType MEDIA_TYPE;
    public static final RequestBodyConverter<Object> instance;
    public static final Companion Companion = new Companion(null);

    @Override
    public RequestBody convert(T value) {
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE, String.valueOf(value));
        Intrinsics.checkExpressionValueIsNotNull(requestBody, "RequestBody.create(MEDIA_TYPE,value.toString())");
        return requestBody;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker $constructor_marker) {
        }
    }

    static {
        // MediaType.parse returns null for a malformed type string. The check turns that into an
        // exception while the class loads, instead of leaving MEDIA_TYPE null.
        MediaType parse = MediaType.parse("text/plain; charset=UTF-8");
        if (parse == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        MEDIA_TYPE = parse;
        instance = new RequestBodyConverter<>();
    }
}
