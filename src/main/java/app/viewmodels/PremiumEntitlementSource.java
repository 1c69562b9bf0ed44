/*
 * On subscribe, builds a job with e.g.a.d.a.b, adds the dispatcher m0.b_3, wraps both into a scope
 * with e.g.a.d.a.a and hands a new AllowScreensaverCoroutine, made with a null completion, to
 * e.g.a.d.a.r0. That object's invokeSuspend calls b() on the view model's premium upgrade
 * entitlement Single and passes the result to the emitter through its a method.
 */
package app.viewmodels;

import d.a.c0;
import d.a.j1;
import d.a.m0;
import d.a.q;
import d.a.y;

import h.a.l_2;

import i.k_2;
import i.o.b.p;
import i.o.c.g_2;

public final class PremiumEntitlementSource<T> implements l_2<T> {
    public final PlaybackViewModel viewModel;

    @Override
    public final void subscribe(final h.a.j_2<T> emitter) {
        final q job = e.g.a.d.a.b(null, 1, null);
        y dispatcher = m0.b_3;
        final PremiumEntitlementSource.AllowScreensaverCoroutine suspendFunction = new AllowScreensaverCoroutine(emitter, (i.m.d_2) null);
        e.g.a.d.a.r0(e.g.a.d.a.a(((j1) job).plus(dispatcher)), null, null, (p)suspendFunction, 3, null);
    }

    /**
     * A non-static inner class, so it reaches the view model through the enclosing
     * PremiumEntitlementSource.
     */
    @i.m.j.a.e_2(
            c = "com.cyvotra.cloudgallery.app.viewmodels.FeaturesViewModel$allowScreensaver$1$1",
            f = "FeaturesViewModel.kt",
            l = {},
            m = "invokeSuspend"
    )
    final class AllowScreensaverCoroutine extends i.m.j.a.h_2 implements p {

        // Set only by create; left null on the instance built in subscribe.
        public c0 scope;
        private final h.a.j_2 emitter;

        @Override
        public final Object invokeSuspend(Object result) {
            e.g.a.d.a.V0(result);
            // The emitter is cast to h.a.q.c.d.a.a_2 below, so any other emitter type throws
            // ClassCastException there.
            Object entitled = PremiumEntitlementSource.this.viewModel.billingRepository
                    .premiumUpgradeEntitledSingle()
                    .b(); // .blockingGet()
            ((h.a.q.c.d.a.a_2) emitter).a(entitled);
            return k_2.a;
        }

        @Override
        public final i.m.d_2<k_2> create(Object value, i.m.d_2<?> completion) {
            // A null completion fails via g_2.e before a copy is made.
            if (completion == null) {
                g_2.e("completion");
                throw null;
            }
            PremiumEntitlementSource.AllowScreensaverCoroutine continuation = new PremiumEntitlementSource.AllowScreensaverCoroutine(emitter, completion);
            continuation.scope = (c0) value;
            return (i.m.d_2<k_2>) (i.m.d_2) continuation;
        }

        @Override
        public final Object invoke(Object value, Object completion) {
            // Runs invokeSuspend on the fresh instance from create, not on this one.
            PremiumEntitlementSource.AllowScreensaverCoroutine continuation = (PremiumEntitlementSource.AllowScreensaverCoroutine) (Object) create(value, (i.m.d_2) completion);
            k_2 unit = k_2.a;
            continuation.invokeSuspend(unit);
            return unit;
        }

        AllowScreensaverCoroutine(h.a.j_2 emitter, i.m.d_2 completion) {
            super(2, completion);
            this.emitter = emitter;
        }
    }

    public PremiumEntitlementSource(PlaybackViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
