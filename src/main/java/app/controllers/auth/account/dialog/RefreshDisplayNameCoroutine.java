package app.controllers.auth.account.dialog;

import android.widget.TextView;

import d.a.c0;

import g.m.k.y;

import i.k_2;
import i.m.d_2;
import i.o.b.p;
import i.o.c.g_2;

/**
 * Coroutine body that records a new display name on the fragment and shows it in the guidance
 * title view.
 */
@i.m.j.a.e_2(c = "com.cyvotra.cloudgallery.app.controllers.auth.account.AccountDialogFragment$refreshDisplayName$1", f = "AccountDialogFragment.kt", l = {}, m = "invokeSuspend")
public final class RefreshDisplayNameCoroutine extends i.m.j.a.h_2 implements p<c0, d_2<? super k_2>, Object> {
    public c0 scope;
    public final AccountDialogFragment fragment;
    public final String displayName;

    public RefreshDisplayNameCoroutine(AccountDialogFragment fragment, String displayName, d_2 completion1) {
        super(2, completion1);
        this.fragment = fragment;
        this.displayName = displayName;
    }

    @Override
    public final d_2<k_2> create(Object value, d_2<?> completion) {
        if (completion == null) {
            g_2.e("completion");
            throw null;
        }
        // Each launch gets a fresh instance carrying the same fragment and name; the scope comes
        // from the value argument.
        RefreshDisplayNameCoroutine refreshDisplayNameCoroutine = new RefreshDisplayNameCoroutine(fragment, displayName, completion);
        refreshDisplayNameCoroutine.scope = (c0) value;
        return (d_2<k_2>) (d_2) refreshDisplayNameCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RefreshDisplayNameCoroutine) (Object) create(scope, (d_2) completion)).invokeSuspend(k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        e.g.a.d.a.V0(result);
        String newDisplayName = displayName;
        // A null name throws here, before the fragment or its view is touched.
        if (newDisplayName == null) {
            g_2.e("<set-?>");
            throw null;
        }
        // The field is set first and the title reads it back, so the view and the stored name
        // always agree.
        fragment.displayName = newDisplayName;
        y guidanceStylist = fragment.Z;
        g_2.b(guidanceStylist, "guidanceStylist");
        TextView titleView = guidanceStylist.a;
        g_2.b(titleView, "guidanceStylist.titleView");
        titleView.setText(fragment.displayName);
        return k_2.a;
    }
}
