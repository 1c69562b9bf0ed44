package app.controllers.auth.account.dialog;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.os.Bundle;

import com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity;
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository;

import d.a.a.n;
import d.a.c0;
import d.a.m0;
import d.a.y;

import i.k_2;
import i.m.d_2;
import i.o.b.p;
import i.o.c.g_2;

import java.util.Objects;

/**
 * Deletes the account through the repository and answers any waiting account authenticator
 * response. It then launches SignOutResultCoroutine with the outcome.
 */
@i.m.j.a.e_2(c = "com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity$signOut$1", f = "SignOutConfirmDialogActivity.kt", l = {}, m = "invokeSuspend")
public final class SignOutCoroutine extends i.m.j.a.h_2 implements p<c0, d_2<? super k_2>, Object> {
    public c0 scope;
    public final SignOutConfirmDialogActivity activity;
    public final CloudGalleryRepository repository;

    public SignOutCoroutine(SignOutConfirmDialogActivity activity1, CloudGalleryRepository repository1, d_2 completion1) {
        super(2, completion1);
        activity = activity1;
        repository = repository1;
    }

    @Override
    public final d_2<k_2> create(Object value, d_2<?> completion) {
        if (completion == null) {
            g_2.e("completion");
            throw null;
        }
        SignOutCoroutine signOutCoroutine = new SignOutCoroutine(activity, repository, completion);
        signOutCoroutine.scope = (c0) value;
        return (d_2<k_2>) (d_2) signOutCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SignOutCoroutine) (Object) create(scope, (d_2) completion)).invokeSuspend(k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        e.g.a.d.a.V0(result);
        // The activity's account must be set before launch; otherwise this throws before anything
        // is deleted.
        Account account = activity.account;
        if (account == null) {
            g_2.f("account");
            throw null;
        }
        // The result is unboxed below, so a null Boolean throws at the first unboxing.
        Boolean succeeded = (Boolean) repository.deleteAccount(account).b();
        // The result is sent back only when the activity was started with an authenticator
        // response extra. "booleanResult" is the key AccountManager reads for a boolean outcome.
        if (activity.getIntent().hasExtra("accountAuthenticatorResponse")) {
            AccountAuthenticatorResponse response = (AccountAuthenticatorResponse) activity.getIntent()
                    .getParcelableExtra("accountAuthenticatorResponse");
            Bundle resultBundle = new Bundle();
            g_2.b(succeeded, "succeeded");
            resultBundle.putBoolean("booleanResult", succeeded);
            // A missing response object under the key is skipped rather than failing the sign-out.
            if (response != null) {
                response.onResult(resultBundle);
            }
        }

        SignOutConfirmDialogActivity activity = this.activity;
        g_2.b(succeeded, "succeeded");
        boolean succeededValue = succeeded;
        Objects.requireNonNull(activity);

        // Result handling runs as its own launched coroutine instead of in this body; that handler
        // finishes the activity or shows a toast.
        c0 scope = e.g.a.d.a.c();
        y coroutineDispatcher = m0.a;
        e.g.a.d.a.r0(scope, n.b, null, new SignOutResultCoroutine(activity, succeededValue, null), 2, null);

        return k_2.a;
    }
}
