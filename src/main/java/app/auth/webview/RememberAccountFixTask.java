package app.auth.webview;

import android.webkit.WebView;

import com.cyvotra.cloudgallery.app.controllers.auth.webview.AuthWebViewActivity;

import d.a.c0;

import i.k_2;
import i.m.d_2;
import i.m.j.a.e_2;
import i.m.j.a.h_2;
import i.o.b.p;
import i.o.c.g_2;

/**
 * Injects a script into the auth web view so the page's remember-account option stays off.
 */
@e_2(c = "com.cyvotra.cloudgallery.app.controllers.auth.webview.AuthWebViewActivity$webViewClient$1$fixFlickrRememberAccountBug$1", f = "AuthWebViewActivity.kt", l = {}, m = "invokeSuspend")
public final class RememberAccountFixTask extends h_2 implements p<c0, d_2<? super k_2>, Object> {
    public c0 coroutineScope;
    public final  AuthWebViewActivity.AuthWebViewClient webViewClient;

    public RememberAccountFixTask(AuthWebViewActivity.AuthWebViewClient authWebViewClient, d_2 continuation) {
        super(2, continuation);
        this.webViewClient = authWebViewClient;
    }

    @Override
    public final d_2<k_2> create(Object value, d_2<?> completion) {
        if (completion == null) {
            g_2.e("completion");
            throw null;
        }
        RememberAccountFixTask task = new RememberAccountFixTask(this.webViewClient, completion);
        task.coroutineScope = (c0) value;
        return (d_2<k_2>) (d_2) task;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        RememberAccountFixTask task = (RememberAccountFixTask) (Object) create(value, (d_2) continuation);
        k_2 unit = k_2.a;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        e.g.a.d.a.V0(value);
        // An exception inside the try ends the task quietly, with no retry.
        try {
            WebView webView = this.webViewClient.activity.webView;
            if (webView != null) {
                // Every 500 ms, unticks the page's remember-account checkbox and hides it
                webView.loadUrl("javascript:(function(){setInterval(function(){var a=document.getElementById('remember-account');if(a!=null && a.checked){a.click();a.parentElement.parentElement.style='visibility:hidden';}},500)})()");
                return k_2.a;
            }
            g_2.f("webView");
        } catch (Exception unused) {
            return k_2.a;
        }
        throw null;
    }
}
