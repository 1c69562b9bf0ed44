package util.glide;

import com.bumptech.glide.RequestBuilder;

/**
 * The project's Glide helper: a URL string becomes the request's model.
 */
public final class RequestBuilderExtensions {
    private RequestBuilderExtensions() {
    }

    public static <T> RequestBuilder<T> loadUrl(RequestBuilder<T> builder, String url) {
        return builder.load(url);
    }
}
