/*
 * Shows or hides the progress bar of a MediaItemSourceGridFragment as a Kotlin suspend lambda that
 * takes a CoroutineScope. A coroutine builder calls create to get a fresh instance bound to the
 * caller's completion, then invokeSuspend runs the body. The body never suspends, so it finishes
 * in that one step and returns Unit.
 */
package app.controllers.fragment;

import com.cyvotra.cloudgallery.app.controllers.leanback.MediaItemSourceGridFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that shows the fragment's progress bar when showProgress is true and hides it otherwise.
 */
@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.leanback.MediaItemSourceGridFragment$showProgress$1",
    f = "MediaItemSourceGridFragment.kt",
    l = {},
    m = "invokeSuspend")
public final class ShowProgressCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Receiver scope of the lambda, set by create on the new instance.
    public CoroutineScope scope;
    public final MediaItemSourceGridFragment fragment;
    public final boolean showProgress;

    public ShowProgressCoroutine(MediaItemSourceGridFragment fragment, boolean showProgress, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.showProgress = showProgress;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {

        // A null completion fails with Kotlin's parameter null-check exception.
        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        }

        ShowProgressCoroutine showProgressCoroutine = new ShowProgressCoroutine(this.fragment, this.showProgress, completion);
        showProgressCoroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) showProgressCoroutine;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> obj) {
        // invoke does not go through a coroutine builder: it creates a bound copy and runs its
        // body at once with Unit as the input.
        return ((ShowProgressCoroutine) (Object) create(value, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object it) {
        // Rethrows the error if the incoming result is a failure, before the progress bar is
        // touched.
        ResultKt.throwOnFailure(it);
        if (this.showProgress) {
            this.fragment.getProgressBarManager().show();
        } else {
            this.fragment.getProgressBarManager().hide();
        }
        return Unit.INSTANCE;
    }
}
