/*
 * Shows a web page in an in-app WebView with an address bar and a progress spinner, and hands
 * mailto links to an email app. onCreate loads the intent's data URI with JavaScript on and a
 * fixed user-agent string. PlainWebViewClient updates the address bar and spinner for each page.
 * Both shouldOverrideUrlLoading overloads go through handleMailto, which takes mailto URIs itself
 * and lets every other URI load inside the WebView.
 */
package com.cyvotra.cloudgallery.app.controllers.auth.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.cloudgallery.R;

public final class WebViewActivity extends Activity {
    public WebView webView;
    public TextView urlBar;
    public ProgressBar progressBar;
    /**
     * Created along with the activity; its callbacks use urlBar and progressBar, which onCreate
     * assigns before calling loadUrl.
     */
    public final PlainWebViewClient webViewClient = new PlainWebViewClient();

    @Override
    public final void onBackPressed() {
        // Back steps through page history first; the activity closes only from the first page.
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
        this.urlBar = (TextView)this.findViewById(R.id.activity_webview_url_bar);
        this.progressBar = (ProgressBar)this.findViewById(R.id.activity_webview_progress_bar);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36");
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSavePassword(false);
        Uri uri = this.getIntent().getData();
        // The data URI is the page shown here, and no result is set for the caller.
        this.webView.loadUrl(String.valueOf(uri));
    }

    @Override
    public final void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        this.webView.destroy();
        super.onDestroy();
    }

    public final class PlainWebViewClient extends WebViewClient {

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows its URL in the address bar and turns on the spinner until the
            // page finishes.
            urlBar.setText(url);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads turn their input into a Uri and give the same answer through
            // handleMailto.
            Uri uri = request.getUrl();
            return this.handleMailto(uri);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return this.handleMailto(uri);
        }

        /**
         * Returns true for mailto URIs, so the WebView never loads them, whether or not an app was
         * found. For example, a "mailto:" link is sent as a SENDTO intent, while an "https:" link
         * returns false and loads in place.
         */
        public final boolean handleMailto(Uri uri) {
            // The prefix match is case-sensitive, so only the lowercase scheme is caught.
            if (uri.toString().startsWith("mailto")) {
                Intent sendIntent = new Intent("android.intent.action.SENDTO");
                Context context = (Context)WebViewActivity.this;
                sendIntent.setData(uri);
                // resolveActivity checks that some app can take SENDTO; startActivity with no such
                // app would throw ActivityNotFoundException.
                if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(sendIntent);
                } else {
                    String warningMsg = context.getString(R.string.error_message_operation_not_supported_on_this_device);
                    // With no handler the user sees a short toast, and the link is still consumed.
                    Toast.makeText(context, warningMsg, Toast.LENGTH_SHORT).show();
                }

                return true;
            }

            return false;
        }
    }
}
