/*
 * Handles a failed Instagram sign-in on a processing screen: it hides the progress bar and shows
 * the failure title, then two seconds later closes the activity with a cancelled result. create
 * makes a copy of the task bound to the same activity and the given scope. invoke builds that copy
 * and runs its invokeSuspend at once. invokeSuspend does all of its screen work without
 * suspending, and only the delayed runnable touches the activity's result.
 */
package app.auth.instagram;

import android.app.Activity;
import kotlin.ResultKt;
import android.os.Handler;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.app.controllers.auth.instagram.InstagramProcessingSignInActivity;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.auth.instagram.InstagramProcessingSignInActivity$onFailure$1", f = "InstagramProcessingSignInActivity.kt", l = {}, m = "invokeSuspend")
public final class InstagramFailureTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope coroutineScope;
    public final InstagramProcessingSignInActivity activity;

    public InstagramFailureTask(InstagramProcessingSignInActivity instagramProcessingSignInActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = instagramProcessingSignInActivity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        if (continuation == null) {
            Intrinsics.checkNotNullParameter(continuation, "completion");
            throw null;
        }
        // Each call makes a fresh task bound to the same activity, so this instance is not reused
        // between runs.
        InstagramFailureTask instagramFailureTask = new InstagramFailureTask(this.activity, continuation);
        instagramFailureTask.coroutineScope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) instagramFailureTask;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
        // invoke never waits on a suspension result: it calls invokeSuspend directly and returns
        // Unit whatever that call returns.
        InstagramFailureTask task = (InstagramFailureTask) (Object) create(value, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Rethrows if the incoming value is a failed result; invoke passes Unit, which never is.
        ResultKt.throwOnFailure(value);
        this.activity.setProgressVisible(false);
        InstagramProcessingSignInActivity instagramProcessingSignInActivity = this.activity;
        String string = instagramProcessingSignInActivity.getString(R.string.google_processing_sign_in_failure_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.googl\u2026ng_sign_in_failure_title)");
        instagramProcessingSignInActivity.showTitle(string);
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; the failure title stays on screen for 2000 ms before the activity closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // No result intent is attached.
                InstagramFailureTask.this.activity.setResult(Activity.RESULT_CANCELED);
                InstagramFailureTask.this.activity.finish();
            }
        }, 2000);
        return Unit.INSTANCE;
    }
}
