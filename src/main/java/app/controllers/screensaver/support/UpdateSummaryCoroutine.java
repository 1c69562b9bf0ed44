/*
 * Holds a Preference and a summary string. When invokeSuspend runs, it passes its argument to
 * e.g.a.d.a.V0 and then hands the summary to the preference's E method. invoke chains create and
 * invokeSuspend, starting from k_2.a.
 */
package app.controllers.screensaver.support;

import androidx.preference.Preference;

import d.a.c0;

import i.k_2;
import i.m.d_2;
import i.m.j.a.e_2;
import i.m.j.a.h_2;
import i.o.b.p;
import i.o.c.g_2;

@e_2(c = "com.cyvotra.cloudgallery.app.controllers.screensaver.ScreensaverSettingsFragment$PrefFragment$updateSummary$1", f = "ScreensaverSettingsFragment.kt", l = {}, m = "invokeSuspend")
public final class UpdateSummaryCoroutine extends h_2 implements p<c0, d_2<? super k_2>, Object> {
    public c0 scope;
    public final Preference preference;
    public final String summary;

    @Override
    public final Object invokeSuspend(Object obj) {

        e.g.a.d.a.V0(obj);

        Preference preference2 = preference;
        // A null preference skips the call, so only k_2.a is returned.
        if (preference2 != null) {
            preference2.E(summary);
        }
        return k_2.a;
    }

    public UpdateSummaryCoroutine(Preference pref, String str, d_2 continuation) {
        super(2, continuation);

        preference = pref;
        summary = str;
    }

    @Override
    public final d_2<k_2> create(Object obj, d_2<?> continuation) {
        // A null continuation never yields an instance: after g_2.e runs, throw null raises a
        // NullPointerException.
        if (continuation == null) {
            g_2.e("completion");
            throw null;
        }
        UpdateSummaryCoroutine prefFragment = new UpdateSummaryCoroutine(preference, summary, continuation);
        // obj must be a c0, or the cast throws ClassCastException.
        prefFragment.scope = (c0) obj;
        return (d_2) prefFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UpdateSummaryCoroutine) (Object) create(obj, (d_2) obj2)).invokeSuspend(k_2.a);
    }
}
