/*
 * Tells Retrofit which converters handle the OAuth types. OAuthResult and UserCredentials response
 * bodies go to the matching text parsers. String, OAuthResult or UserCredentials request bodies go
 * to RequestBodyConverter. Returning null for any other type makes Retrofit try the next
 * registered factory.
 */
package app.oauth.convert;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

import oauth.model.OAuthResult;
import oauth.model.UserCredentials;

public final class ConverterFactory extends Converter.Factory {
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Logs every requested body type, including types this factory declines.
        Log.i("RequestConverterType", type.toString());
        if (Intrinsics.areEqual(type, String.class) || Intrinsics.areEqual(type, OAuthResult.class) || Intrinsics.areEqual(type, UserCredentials.class)) {
            return RequestBodyConverter.instance;
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (Intrinsics.areEqual(type, OAuthResult.class)) {
            return RequestTokenConverter.instance;
        }
        if (Intrinsics.areEqual(type, UserCredentials.class)) {
            return AccessTokenConverter.instance;
        }
        return null;
    }
}
