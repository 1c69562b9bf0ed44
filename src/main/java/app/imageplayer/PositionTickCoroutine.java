package app.imageplayer;

import d.a.c0;

import g.m.f.f_2;

import i.k_2;
import i.m.Continuation;
import i.o.b.p;
import i.o.c.Intrinsics;

/**
 * One-shot coroutine body that never suspends. It reports the owner adapter's position through c
 * once per launch.
 */
public final class PositionTickCoroutine extends i.m.j.a.h_2 implements p<c0, Continuation<? super k_2>, Object> {
    public c0 scope;

    @Override
    public final Object invokeSuspend(Object result) {
        e.g.a.d.a.V0(result);
        f_2 adapter = this.owner.owner;
        f_2.a callback = adapter.a;
        if (callback != null) {
            callback.c(adapter);
        }

        return k_2.a;
    }

    @Override
    public final Continuation<k_2> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.e("completion");
            throw null;
        } else {
            // Each create makes a new instance sharing the same owner and keeps the given scope.
            PositionTickCoroutine coroutine = new PositionTickCoroutine(completion, this.owner);
            coroutine.scope = (c0) value;
            return (Continuation<k_2>) (Continuation) coroutine;
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Every invoke builds a new instance and runs it to completion with the unit value.
        return ((PositionTickCoroutine) (Object) this.create(p1, (Continuation) p2)).invokeSuspend(k_2.a);
    }

    public PositionTickCoroutine(Continuation completion, PositionTimerTask owner) {
        super(2, completion);
        this.owner = owner;
    }
  public final PositionTimerTask owner;
}
