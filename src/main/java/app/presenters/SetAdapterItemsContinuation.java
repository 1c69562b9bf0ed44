/*
 * Carries an object of type g.m.k.c and a list; invoking it passes that list to the object's l
 * method with a fresh ItemDiffCallback and returns k_2.a. create makes a copy bound to a new
 * completion, with scope taken from its first argument.
 */
package app.presenters;

import app.adapters.diff.ItemDiffCallback;

import d.a.c0;

import i.k_2;
import i.o.b.p;
import i.o.c.g_2;

import java.util.List;

@i.m.j.a.e_2(c = "com.cyvotra.cloudgallery.app.presenters.MediaItemLiveDataRowPresenter$setAdapterItems$1", f = "MediaItemLiveDataRowPresenter.kt", l = {}, m = "invokeSuspend")
public final class SetAdapterItemsContinuation extends i.m.j.a.h_2 implements p {
    // Set only by create; an instance made straight from the constructor leaves it null.
    public c0 scope;
    public final g.m.k.c presenter;
    public final List items;

    @Override
    public final Object invoke(Object value, Object completion) {
        // Runs on a fresh instance from create, not on this one.
        SetAdapterItemsContinuation continuation = (SetAdapterItemsContinuation) (Object) create(value, (i.m.d_2) completion);
        k_2 unit = k_2.a;
        e.g.a.d.a.V0(unit);
        continuation.presenter.l(continuation.items, new ItemDiffCallback());
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        e.g.a.d.a.V0(result);
        presenter.l(items, new ItemDiffCallback());
        return k_2.a;
    }

    @Override
    public final i.m.d_2<k_2> create(Object value, i.m.d_2<?> completion) {
        // A null completion fails via g_2.e before any copy is made.
        if (completion == null) {
            g_2.e("completion");
            throw null;
        }
        SetAdapterItemsContinuation continuation = new SetAdapterItemsContinuation(presenter, items, completion);
        continuation.scope = (c0) value;
        return (i.m.d_2<k_2>) (i.m.d_2) continuation;
    }

    public SetAdapterItemsContinuation(g.m.k.c adapter, List items, i.m.d_2 completion) {
        super(2, completion);
        this.presenter = adapter;
        this.items = items;
    }
}
