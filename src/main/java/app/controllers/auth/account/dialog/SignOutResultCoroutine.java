/*
 * Applies a sign-out outcome to SignOutConfirmDialogActivity. On success it sets RESULT_OK and
 * closes the activity; on failure it sets RESULT_CANCELED and shows an error toast.
 * SignOutCoroutine launches it on the main dispatcher with the delete result, since both branches
 * touch the activity's UI.
 */
package app.controllers.auth.account.dialog;

import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import android.app.Activity;
import android.widget.Toast;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity$onSignOutSuccess$1", f = "SignOutConfirmDialogActivity.kt", l = {}, m = "invokeSuspend")
public final class SignOutResultCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public CoroutineScope scope;
    public final SignOutConfirmDialogActivity activity;
    public final boolean succeeded;

    public SignOutResultCoroutine (
            SignOutConfirmDialogActivity activity,
            boolean succeeded,
            Continuation completion1) {
                super(2, completion1);
                this.activity = activity;
                this.succeeded = succeeded;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        }
        // A new instance for each start carries the same activity and flag, but its own completion
        // continuation.
        SignOutResultCoroutine signOutSuccessCoroutine = new SignOutResultCoroutine(activity, succeeded, completion);
        signOutSuccessCoroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) signOutSuccessCoroutine;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((SignOutResultCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        // succeeded is fixed at construction; the body has no suspension points and runs once.
        if (succeeded) {
            // The result is set before finish, so the caller receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            // The activity is not finished on failure, so it stays open; the canceled result
            // applies when it is closed later.
            activity.setResult(Activity.RESULT_CANCELED);
            Toast.makeText(activity, activity.getString(R.string.message_unexpected_error), Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }
}
