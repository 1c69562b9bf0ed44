/*
 * Runs the failure branch of a sign-in screen as a coroutine body. invokeSuspend hides the
 * activity's progress, shows a failure title and schedules the activity to finish with a cancelled
 * result two seconds later. The method returns at once, because the delay sits on a Handler and
 * the coroutine never suspends. create and invoke each build a fresh instance bound to the same
 * activity.
 */
package app.auth.flickr;

import android.app.Activity;
import android.os.Handler;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.app.controllers.auth.flickr.FlickrProcessingSignInActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.auth.flickr.FlickrProcessingSignInActivity$onFailure$1", f = "FlickrProcessingSignInActivity.kt", l = {}, m = "invokeSuspend")
public final class FlickrSignInFailure extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Set from the scope argument of create or invoke.
    public CoroutineScope scope;
    public final FlickrProcessingSignInActivity activity;

    public FlickrSignInFailure(FlickrProcessingSignInActivity flickrProcessingSignInActivity, Continuation continuation) {
        // Arity 2 matches Function2's two parameters, the scope and the continuation.
        super(2, continuation);
        this.activity = flickrProcessingSignInActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.activity.setProgressVisible(false);
        FlickrProcessingSignInActivity activity = this.activity;
        String string = activity.getString(R.string.google_processing_sign_in_failure_title);
        activity.showTitle(string);
        // Keep the failure message on screen briefly, then close with a cancelled result
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // No data intent is sent back to the caller.
                FlickrSignInFailure.this.activity.setResult(Activity.RESULT_CANCELED);
                FlickrSignInFailure.this.activity.finish();
            }
        }, 2000L);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        FlickrSignInFailure completion2 = new FlickrSignInFailure(this.activity, completion);
        completion2.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) completion2;
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        FlickrProcessingSignInActivity flickrProcessingSignInActivity = this.activity;
        Continuation continuation2 = (Continuation) obj2;
        FlickrSignInFailure completion = new FlickrSignInFailure(flickrProcessingSignInActivity, continuation2);
        completion.scope = (CoroutineScope) obj;
        // Builds the instance and runs its body in one step, passing Unit as the ignored resume
        // value.
        return completion.invokeSuspend(Unit.INSTANCE);
    }
}
