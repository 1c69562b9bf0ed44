/*
 * Coroutine body, in SuspendLambda form, that puts a message into the activity's messageView and
 * makes it visible. create builds a new instance bound to the same activity and message, and
 * invoke runs create and then invokeSuspend. The body has no suspension point, so it finishes in
 * one call.
 */
package app.playback.loader;

import kotlin.ResultKt;
import android.view.View;
import android.widget.TextView;

import com.cyvotra.cloudgallery.premium_features.playback.SimplePlaybackActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

// Shows the given message in the activity's message view.
@DebugMetadata(c = "com.cyvotra.cloudgallery.premium_features.playback.SimplePlaybackActivity$showMessage$1",
        f = "SimplePlaybackActivity.kt",
        l = {},
        m = "invokeSuspend")
public final class ShowMessageCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Set by create to the scope passed in; the body never reads it.
    public CoroutineScope scope;
    public final SimplePlaybackActivity activity;
    public final String message;

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value the coroutine resumed with is a failure, before any view is
        // touched.
        ResultKt.throwOnFailure(obj);
        TextView messageView = activity.messageView;
        if (messageView != null) {
            messageView.setText(message);
        }

        // messageView is read again instead of reusing the first read, and a null view skips that
        // step without error.
        TextView shownView = activity.messageView;
        if (shownView != null) {
            shownView.setVisibility(View.VISIBLE);
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        } else {
            ShowMessageCoroutine coroutine = new ShowMessageCoroutine(activity, message, completion);
            coroutine.scope = (CoroutineScope) value;
            // The double cast only satisfies the declared Continuation<Unit> return type; the
            // object returned is the new ShowMessageCoroutine.
            return (Continuation<Unit>) (Continuation) coroutine;
        }
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        return ((ShowMessageCoroutine) (Object) create(value, completion)).invokeSuspend(Unit.INSTANCE);
    }

    public ShowMessageCoroutine(SimplePlaybackActivity activity, String message, Continuation completion) {
        // Arity 2 matches Function2: a CoroutineScope receiver and a Continuation.
        super(2, completion);
        this.activity = activity;
        this.message = message;
    }
}
