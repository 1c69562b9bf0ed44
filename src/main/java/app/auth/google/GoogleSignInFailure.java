/*
 * Runs on GoogleProcessingSignInActivity when sign-in fails: it hides the progress indicator,
 * shows the failure title, then after two seconds closes the activity with RESULT_CANCELED.
 * invokeSuspend has no suspension points, so a single call completes the work and returns Unit.
 * invoke and create each build a fresh instance around the same activity and store the scope, and
 * invoke runs it immediately.
 */
package app.auth.google;

import android.app.Activity;
import android.os.Handler;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.app.controllers.auth.google.GoogleProcessingSignInActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.auth.google.GoogleProcessingSignInActivity$onFailure$1", f = "GoogleProcessingSignInActivity.kt", l = {}, m = "invokeSuspend")
public final class GoogleSignInFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Set by create and invoke, but invokeSuspend never reads it.
    public CoroutineScope scope;
    public final GoogleProcessingSignInActivity activity;

    public GoogleSignInFailure(GoogleProcessingSignInActivity googleProcessingSignInActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = googleProcessingSignInActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The progress indicator is hidden first, so the spinner is gone when the failure title
        // appears.
        this.activity.setProgressVisible(false);
        GoogleProcessingSignInActivity activity = this.activity;
        String string = activity.getString(R.string.google_processing_sign_in_failure_title);
        activity.setTitleText(string);
        // Keep the failure message on screen briefly, then close with a cancelled result
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // No data intent is sent back to the caller.
                GoogleSignInFailure.this.activity.setResult(Activity.RESULT_CANCELED);
                GoogleSignInFailure.this.activity.finish();
            }
        }, 2000L);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // A new instance per start keeps each coroutine run's continuation separate while sharing
        // the same activity.
        GoogleSignInFailure completion2 = new GoogleSignInFailure(this.activity, completion);
        completion2.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) completion2;
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        GoogleProcessingSignInActivity googleProcessingSignInActivity = this.activity;
        Continuation continuation2 = (Continuation) obj2;
        GoogleSignInFailure completion = new GoogleSignInFailure(googleProcessingSignInActivity, continuation2);
        completion.scope = (CoroutineScope) obj;
        return completion.invokeSuspend(Unit.INSTANCE);
    }
}
