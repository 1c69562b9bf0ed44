/*
 * Suspend lambda that sets the given view's background to the filled-dot drawable and finishes
 * with Unit, never suspending. create makes a copy bound to the new continuation and scope, and
 * invoke runs a fresh copy, so each launch uses its own instance.
 */
package ui.indicator;

import kotlin.ResultKt;
import android.view.View;

import com.cyvotra.libraries.pinunlock.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cyvotra.libraries.pinunlock.components.DotIndicatorView$fillDot$1", f = "DotIndicatorView.kt", l = {}, m = "invokeSuspend")
public final class FillDotCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final View view;

    public FillDotCoroutine(View view, Continuation continuation) {
        super(2, continuation);
        this.view = view;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        FillDotCoroutine fillDotCoroutine = new FillDotCoroutine(this.view, continuation);
        fillDotCoroutine.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) fillDotCoroutine;
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> continuation) {
        return ((FillDotCoroutine) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown before the view is touched.
        ResultKt.throwOnFailure(obj);
        View view = this.view;
        // With a null view this does nothing; otherwise Android requires the call on the view's UI
        // thread.
        if (view != null) {
            view.setBackgroundResource(R.drawable.pin_view_dot_filled);
        }
        return Unit.INSTANCE;
    }
}
