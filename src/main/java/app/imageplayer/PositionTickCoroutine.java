/*
 * Coroutine body for one position tick. It reaches the adapter through its PositionTimerTask owner
 * and tells that adapter's callback the current position changed. create builds a fresh instance
 * around the same owner for each launch.
 */
package app.imageplayer;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import androidx.leanback.media.PlayerAdapter;


public final class PositionTickCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result passed in is rethrown here instead of reporting.
        ResultKt.throwOnFailure(result);
        // The task's owner is the adapter that started the timer.
        PlayerAdapter adapter = this.owner.owner;
        // A null callback, as after destroy, makes the tick a no-op.
        PlayerAdapter.Callback callback = adapter.getCallback();
        if (callback != null) {
            callback.onCurrentPositionChanged(adapter);
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        } else {
            PositionTickCoroutine coroutine = new PositionTickCoroutine(completion, this.owner);
            // The launching scope is kept only on the new instance.
            coroutine.scope = (CoroutineScope) value;
            return (Continuation<Unit>) (Continuation) coroutine;
        }
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        // Creates a new instance and runs it at once; the body finishes without suspending.
        return ((PositionTickCoroutine) (Object) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The lambda takes two arguments, the scope and the continuation.
     */
    public PositionTickCoroutine(Continuation completion, PositionTimerTask owner) {
        super(2, completion);
        this.owner = owner;
    }
  public final PositionTimerTask owner;
}
