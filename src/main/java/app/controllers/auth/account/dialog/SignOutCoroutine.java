/*
 * Deletes the account held by a SignOutConfirmDialogActivity through CloudGalleryRepository. If
 * the activity was started with an account authenticator response, the outcome is reported to it.
 * Then SignOutResultCoroutine is launched on the main thread to update the screen. create copies
 * the captured activity and repository into a fresh instance bound to the caller's continuation,
 * and invoke runs it at once. The delete is waited on synchronously, so the thread running this
 * body is held until it completes.
 */
package app.controllers.auth.account.dialog;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.os.Bundle;

import com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity;
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineDispatcher;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity$signOut$1", f = "SignOutConfirmDialogActivity.kt", l = {}, m = "invokeSuspend")
public final class SignOutCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final SignOutConfirmDialogActivity activity;
    public final CloudGalleryRepository repository;

    public SignOutCoroutine(SignOutConfirmDialogActivity activity1, CloudGalleryRepository repository1, Continuation completion1) {
        super(2, completion1);
        activity = activity1;
        repository = repository1;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        }
        SignOutCoroutine signOutCoroutine = new SignOutCoroutine(activity, repository, completion);
        signOutCoroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) signOutCoroutine;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((SignOutCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The activity's account must be assigned before sign-out starts; otherwise this throws
        // before anything is deleted.
        Account account = activity.account;
        if (account == null) {
            Intrinsics.throwUninitializedPropertyAccessException("account");
            throw null;
        }
        // blockingGet waits for the repository's reactive result and returns its Boolean. An error
        // from the delete is thrown here, and nothing below runs.
        Boolean succeeded = (Boolean) repository.deleteAccount(account).blockingGet();
        // An AccountManager caller that started this activity receives the result under
        // booleanResult through onResult; without the extra, only the activity is told.
        if (activity.getIntent().hasExtra("accountAuthenticatorResponse")) {
            AccountAuthenticatorResponse response = (AccountAuthenticatorResponse) activity.getIntent()
                    .getParcelableExtra("accountAuthenticatorResponse");
            Bundle resultBundle = new Bundle();
            Intrinsics.checkExpressionValueIsNotNull(succeeded, "succeeded");
            resultBundle.putBoolean("booleanResult", succeeded);
            if (response != null) {
                response.onResult(resultBundle);
            }
        }

        SignOutConfirmDialogActivity activity = this.activity;
        Intrinsics.checkExpressionValueIsNotNull(succeeded, "succeeded");
        boolean succeededValue = succeeded;
        Objects.requireNonNull(activity);

        // The result coroutine finishes the activity or shows a toast, so it is launched on
        // Dispatchers.Main in its own MainScope rather than continuing on this body's thread.
        CoroutineScope scope = CoroutineScopeKt.MainScope();
        CoroutineDispatcher coroutineDispatcher = Dispatchers.getDefault();
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new SignOutResultCoroutine(activity, succeededValue, null));

        return Unit.INSTANCE;
    }
}
