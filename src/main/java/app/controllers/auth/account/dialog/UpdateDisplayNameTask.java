/*
 * Runs as a coroutine body that renames the media source whose id is the activity's accountName,
 * then starts a main-thread coroutine to show the new name. label drives the state machine: 0 on
 * first entry, 1 when the DAO's suspended update resumes it. Whether updateName finishes at once
 * or later, control reaches the same launch. A failed update rethrows from throwOnFailure, so no
 * refresh is launched.
 */
package app.controllers.auth.account.dialog;

import com.cyvotra.cloudgallery.app.controllers.auth.account.AccountActivity;
import com.cyvotra.cloudgallery.data.CloudGalleryDatabase;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Stores the new display name of the account's media source, then shows it in the dialog
 * (RefreshDisplayNameCoroutine).
 */
public final class UpdateDisplayNameTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final AccountActivity activity;
    public final String displayName;
    private int label;

    public UpdateDisplayNameTask(AccountActivity activity, String displayName, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.displayName = displayName;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each run gets a fresh instance carrying the same activity and name.
        return (Continuation<Unit>) (Continuation) new UpdateDisplayNameTask(activity, displayName, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((UpdateDisplayNameTask) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        if (label == 0) {
            ResultKt.throwOnFailure(result);
            // label is set before the call, so a resumption takes the else branch instead of
            // updating again.
            label = 1;
            Object updated = CloudGalleryDatabase.companion.getInstance(activity).mediaSourceDao()
                    .updateName(activity.accountName, displayName, this);
            // On suspension the marker is passed up, and the DAO later resumes invokeSuspend with
            // its result.
            if (updated == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return updated;
            }
        } else {
            ResultKt.throwOnFailure(result);
        }
        // The row count from updateName is not read. The refresh runs on the main dispatcher in a
        // new MainScope.
        BuildersKt.launch(CoroutineScopeKt.MainScope(), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new RefreshDisplayNameCoroutine(activity.accountDialogFragment, displayName, null));
        return Unit.INSTANCE;
    }
}
