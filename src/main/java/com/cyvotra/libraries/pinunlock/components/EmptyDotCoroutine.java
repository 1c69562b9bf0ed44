/*
 * Coroutine body that DotIndicatorView launches to give one dot the empty_dot background drawable.
 * The view is fixed at construction and copied into each instance that create makes for a new
 * start. A null view turns the body into a no-op. invoke makes the background change itself on the
 * new instance instead of calling invokeSuspend. invokeSuspend makes the same change when the
 * dispatcher resumes the coroutine.
 */
package com.cyvotra.libraries.pinunlock.components;

import kotlin.ResultKt;
import android.view.View;

import com.cyvotra.cloudgallery.R;

import kotlinx.coroutines.CoroutineScope;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.cyvotra.libraries.pinunlock.components.DotIndicatorView$emptyDot$1", f = "DotIndicatorView.kt", l = {}, m = "invokeSuspend")
public final class EmptyDotCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Set by create. The body never reads it.
    public CoroutineScope scope;

    public final View view;

    // DotIndicatorView passes a null continuation when launching. The view may also be null.
    public EmptyDotCoroutine(View view, Continuation continuation) {
        super(2, continuation);
        this.view = view;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Each start gets its own instance carrying the same view.
        EmptyDotCoroutine coroutine = new EmptyDotCoroutine(this.view, continuation);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
        EmptyDotCoroutine coroutine = (EmptyDotCoroutine) (Object) create(value, (Continuation<?>) continuation);
        Unit unit = Unit.INSTANCE;
        // Unit is never a failure value, so this check always passes.
        ResultKt.throwOnFailure(unit);
        View view = coroutine.view;
        if (view != null) {
            view.setBackgroundResource(R.drawable.empty_dot);
        }
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before the view is touched.
        ResultKt.throwOnFailure(result);
        View view = this.view;
        if (view != null) {
            view.setBackgroundResource(R.drawable.empty_dot);
        }
        return Unit.INSTANCE;
    }
}
