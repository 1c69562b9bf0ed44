/*
 * Injects a script into the auth web view that keeps unticking and hiding the page's
 * remember-account checkbox. invoke copies the task through create and runs invokeSuspend at once.
 * invokeSuspend reaches the web view through the client's activity and loads a javascript: URL
 * into it. Any exception, including an unset web view, is swallowed, and the task still completes
 * with Unit.
 */
package app.auth.webview;

import kotlin.ResultKt;
import android.webkit.WebView;

import com.cyvotra.cloudgallery.app.controllers.auth.webview.AuthWebViewActivity;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.auth.webview.AuthWebViewActivity$webViewClient$1$fixFlickrRememberAccountBug$1", f = "AuthWebViewActivity.kt", l = {}, m = "invokeSuspend")
public final class RememberAccountFixTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope coroutineScope;
    // Used only to reach its activity's webView field.
    public final  AuthWebViewActivity.AuthWebViewClient webViewClient;

    public RememberAccountFixTask(AuthWebViewActivity.AuthWebViewClient authWebViewClient, Continuation continuation) {
        super(2, continuation);
        this.webViewClient = authWebViewClient;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        }
        RememberAccountFixTask task = new RememberAccountFixTask(this.webViewClient, completion);
        task.coroutineScope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) task;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
        RememberAccountFixTask task = (RememberAccountFixTask) (Object) create(value, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        try {
            WebView webView = this.webViewClient.activity.webView;
            // A null web view goes to throwUninitializedPropertyAccessException, and the catch
            // below absorbs that exception, so in that case the script is simply not injected.
            if (webView != null) {
                // Every 500 ms, unticks the page's remember-account checkbox and hides it
                webView.loadUrl("javascript:(function(){setInterval(function(){var a=document.getElementById('remember-account');if(a!=null && a.checked){a.click();a.parentElement.parentElement.style='visibility:hidden';}},500)})()");
                return Unit.INSTANCE;
            }
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        } catch (Exception unused) {
            return Unit.INSTANCE;
        }
        throw null;
    }
}
