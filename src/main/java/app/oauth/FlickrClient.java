/*
 * Builds one Retrofit proxy for OauthService per instance, aimed at the Flickr base URL. It uses
 * ConverterFactory for the OAuth text bodies, RxJava2 call adapters, and the HTTP client from
 * ServiceAddress.client().
 */
package app.oauth;

import com.cyvotra.cloudgallery.repositories.ServiceAddress;
import app.oauth.convert.ConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class FlickrClient {
    public final OauthService oauthService;
    public static volatile FlickrClient instance;

    public FlickrClient() {
        int startValue = OauthService.startValue;
        this.oauthService = (OauthService) new Retrofit.Builder()
                .addConverterFactory(new ConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(ServiceAddress.client())
                .baseUrl("https://www.flickr.com/")
                .build()
                .create(OauthService.class);
    }
}
