/*
 * Stores a new display name on an AccountDialogFragment and shows it as the title of the
 * fragment's guidance panel. The name and the fragment are captured at construction. create copies
 * them into a fresh instance bound to the caller's continuation and scope, and invoke runs that
 * instance's invokeSuspend at once. The body has no suspension points, so it finishes in one pass.
 */
package app.controllers.auth.account.dialog;

import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import android.widget.TextView;

import kotlinx.coroutines.CoroutineScope;

import androidx.leanback.widget.GuidanceStylist;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.auth.account.AccountDialogFragment$refreshDisplayName$1", f = "AccountDialogFragment.kt", l = {}, m = "invokeSuspend")
public final class RefreshDisplayNameCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final AccountDialogFragment fragment;
    public final String displayName;

    public RefreshDisplayNameCoroutine(AccountDialogFragment fragment, String displayName, Continuation completion1) {
        super(2, completion1);
        this.fragment = fragment;
        this.displayName = displayName;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        }
        // A new instance for each start keeps every run tied to its own completion continuation
        // while sharing the captured fragment and name.
        RefreshDisplayNameCoroutine refreshDisplayNameCoroutine = new RefreshDisplayNameCoroutine(fragment, displayName, completion);
        refreshDisplayNameCoroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) refreshDisplayNameCoroutine;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((RefreshDisplayNameCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure passed in by the coroutine machinery before any state changes.
        ResultKt.throwOnFailure(result);
        String newDisplayName = displayName;
        if (newDisplayName == null) {
            Intrinsics.checkNotNullParameter(newDisplayName, "<set-?>");
            throw null;
        }
        // The field is written before the view, so the stored name and the shown title match. The
        // title view is a TextView, so this must be dispatched on the main thread.
        fragment.displayName = newDisplayName;
        GuidanceStylist guidanceStylist = fragment.getGuidanceStylist();
        Intrinsics.checkExpressionValueIsNotNull(guidanceStylist, "guidanceStylist");
        TextView titleView = guidanceStylist.getTitleView();
        Intrinsics.checkExpressionValueIsNotNull(titleView, "guidanceStylist.titleView");
        titleView.setText(fragment.displayName);
        return Unit.INSTANCE;
    }
}
