package app.controllers.auth.account.dialog;

import android.app.Activity;
import android.widget.Toast;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity;

import d.a.c0;

import i.k_2;
import i.m.d_2;
import i.o.b.p;
import i.o.c.g_2;

/**
 * Runs once sign-out has finished and reports the outcome back to the confirm activity.
 */
@i.m.j.a.e_2(c = "com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity$onSignOutSuccess$1", f = "SignOutConfirmDialogActivity.kt", l = {}, m = "invokeSuspend")
public final class SignOutResultCoroutine extends i.m.j.a.h_2 implements p<c0, d_2<? super k_2>, Object> {

    public c0 scope;
    public final SignOutConfirmDialogActivity activity;
    public final boolean succeeded;

    public SignOutResultCoroutine (
            SignOutConfirmDialogActivity activity,
            boolean succeeded,
            d_2 completion1) {
                super(2, completion1);
                this.activity = activity;
                this.succeeded = succeeded;
    }

    @Override
    public final d_2<k_2> create(Object value, d_2<?> completion) {
        if (completion == null) {
            g_2.e("completion");
            throw null;
        }
        // Each launch gets a fresh instance carrying the same activity and outcome; the scope
        // comes from the value argument.
        SignOutResultCoroutine signOutSuccessCoroutine = new SignOutResultCoroutine(activity, succeeded, completion);
        signOutSuccessCoroutine.scope = (c0) value;
        return (d_2<k_2>) (d_2) signOutSuccessCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SignOutResultCoroutine) (Object) create(scope, (d_2) completion)).invokeSuspend(k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        e.g.a.d.a.V0(result);

        if (succeeded) {
            // On success the activity returns RESULT_OK to its caller and closes.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            // On failure the activity is not finished. It stays open with RESULT_CANCELED set and
            // shows a short error toast.
            activity.setResult(Activity.RESULT_CANCELED);
            Toast.makeText(activity, activity.getString(R.string.message_unexpected_error), Toast.LENGTH_SHORT).show();
        }
        return k_2.a;
    }
}
