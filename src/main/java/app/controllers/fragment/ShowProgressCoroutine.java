package app.controllers.fragment;

import com.cyvotra.cloudgallery.app.controllers.leanback.MediaItemSourceGridFragment;

import d.a.c0;

import i.k_2;
import i.m.d_2;
import i.m.j.a.h_2;
import i.o.b.p;
import i.o.c.g_2;

/**
 * Coroutine body that calls u0.b() when showProgress is true and u0.a() otherwise.
 */
@i.m.j.a.e_2(c = "com.cyvotra.cloudgallery.app.controllers.leanback.MediaItemSourceGridFragment$showProgress$1",
    f = "MediaItemSourceGridFragment.kt",
    l = {},
    m = "invokeSuspend")
public final class ShowProgressCoroutine extends h_2 implements p<c0, d_2<? super k_2>, Object> {
    public c0 scope;
    public final MediaItemSourceGridFragment fragment;
    public final boolean showProgress;

    public ShowProgressCoroutine(MediaItemSourceGridFragment fragment, boolean showProgress, d_2 continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.showProgress = showProgress;
    }

    @Override
    public final d_2<k_2> create(Object value, d_2<?> completion) {

        // A completion is required; null ends in an exception.
        if (completion == null) {
            g_2.e("completion");
            throw null;
        }

        // Each launch gets a fresh instance that carries the same fragment and flag, with value as
        // its scope.
        ShowProgressCoroutine showProgressCoroutine = new ShowProgressCoroutine(this.fragment, this.showProgress, completion);
        showProgressCoroutine.scope = (c0) value;
        return (d_2<k_2>) (d_2) showProgressCoroutine;
    }

    @Override
    public final Object invoke(Object value, Object obj) {
        // The body has no suspension points, so invoke runs it to the end in a single call.
        return ((ShowProgressCoroutine) (Object) create(value, (d_2) obj)).invokeSuspend(k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object it) {
        e.g.a.d.a.V0(it);
        if (this.showProgress) {
            this.fragment.u0.b();
        } else {
            this.fragment.u0.a();
        }
        return k_2.a;
    }
}
