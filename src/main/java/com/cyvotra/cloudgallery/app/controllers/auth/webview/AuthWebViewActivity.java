/*
 * Runs a sign-in flow in an in-app WebView and returns the final redirect URI as the activity
 * result. onCreate loads the intent's data URI with JavaScript on and a fixed user-agent string.
 * AuthWebViewClient sees each navigation, and handleRedirect ends the activity with RESULT_OK and
 * the URI when it matches one of the app's callback forms, or with RESULT_CANCELED on a denial or
 * a few other markers. Both exits first clear all WebView cookies, so a later run starts without a
 * stored session. After pages under one fixed login URL prefix finish loading,
 * RememberAccountFixTask is launched on the main dispatcher.
 */
package com.cyvotra.cloudgallery.app.controllers.auth.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotra.cloudgallery.R;

import app.auth.webview.RememberAccountFixTask;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class AuthWebViewActivity extends Activity {
    public WebView webView;
    public TextView urlBar;
    public ProgressBar progressBar;
    /**
     * Created along with the activity; its callbacks use urlBar and progressBar, which onCreate
     * assigns before loadUrl can start any page.
     */
    public final AuthWebViewActivity.AuthWebViewClient webViewClient = new AuthWebViewActivity.AuthWebViewClient();

    @Override
    public final void onBackPressed() {
        // Back steps through the WebView's page history first, and leaves the activity only from
        // the first page, with no result set here.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        this.webView = (WebView)this.findViewById(R.id.activity_webview_web_view);
        this.urlBar = (TextView)findViewById(R.id.activity_webview_url_bar);
        this.progressBar = (ProgressBar)findViewById(R.id.activity_webview_progress_bar);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36");
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Tells the WebView not to store passwords entered in the login forms.
        this.webView.getSettings().setSavePassword(false);
        Uri uri = this.getIntent().getData();
        // Starts the flow; each later navigation passes through webViewClient and its redirect
        // checks.
        this.webView.loadUrl(String.valueOf(uri));
    }

    @Override
    public final void onDestroy() {
        // Releases the WebView before the activity's own teardown runs.
        this.webView.destroy();
        super.onDestroy();
    }

    public final class AuthWebViewClient extends WebViewClient {
        /**
         * Gives the client a field that refers to the enclosing activity.
         */
        public final AuthWebViewActivity activity = AuthWebViewActivity.this;

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows its URL in the address bar and turns on the spinner until
            // onPageFinished hides it.
            urlBar.setText(url);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

            // When the finished URL is null, no prefix check is made.
            if (url != null) {
                if (url.startsWith("https://identity.flickr.com/login")) {
                    // A new main-dispatcher scope runs the task on the UI thread once that page
                    // has loaded.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE,
                            CoroutineStart.DEFAULT, new RememberAccountFixTask(this, null));
                }
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // This newer request-based overload and the string overload below both funnel into
            // handleRedirect, so the checks are the same.
            Uri uri = request.getUrl();
            return this.handleRedirect(uri);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return this.handleRedirect(uri);
        }

        public final void cancelAndFinish() {
            // A null callback means the cookie clearing runs without reporting when it finishes.
            CookieManager.getInstance().removeAllCookies(null);
            // The launching intent goes back unchanged, together with the cancel code.
            setResult(RESULT_CANCELED, getIntent());
            AuthWebViewActivity.this.finish();
        }

        public final void finishWithUri(Uri uri) {
            CookieManager.getInstance().removeAllCookies(null);
            // The redirect URI replaces the intent's data, so the caller reads it with getData().
            getIntent().setData(uri);
            setResult(RESULT_OK, getIntent());
            AuthWebViewActivity.this.finish();
        }

        public final boolean handleRedirect(Uri uri) {
            String uriStr = uri.toString();
            boolean handled;
            if (uriStr.contains("access_denied")) {
                this.cancelAndFinish();
                handled = true;
            } else if (uriStr.startsWith("com.cyvotra.cloudgallery")) {
                this.finishWithUri(uri);
                handled = true;
            } else if (uriStr.contains("com.cyvotra.cloudgallery.flickroauth")) {
                this.finishWithUri(uri);
                handled = true;
            } else if (uriStr.startsWith("https://play.google.com/store/apps/details?id=com.cyvotra.cloudgallery")) {
                this.cancelAndFinish();
                handled = true;
            } else if (uriStr.startsWith("msauth://com.cyvotra.cloudgallery/onedrive") && uriStr.contains("code")) {
                this.finishWithUri(uri);
                handled = true;
            } else if (uriStr.startsWith("https://com.cyvotra.cloudgallery.instagramoauth.example/") && uriStr.contains("code")) {
                this.finishWithUri(uri);
                handled = true;
            } else if (uriStr.contains("manage_access")) {
                this.cancelAndFinish();
                handled = true;
            } else {
                handled = false;
            }

            return handled;
        }
    }
}
