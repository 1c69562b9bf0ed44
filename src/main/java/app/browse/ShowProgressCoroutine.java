/*
 * Coroutine body that shows or hides the BrowseFragment's progress bar, depending on the visible
 * flag captured at construction. WorkInfoObserver launches it on the main dispatcher. create
 * copies the fragment and flag into a new instance bound to the launching scope, and invokeSuspend
 * does the work in a single step without suspending.
 */
package app.browse;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.BrowseFragment$showProgress$1", f = "BrowseFragment.kt", l = {}, m = "invokeSuspend")
public final class ShowProgressCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final BrowseFragment fragment;
    public final boolean visible;

    public ShowProgressCoroutine(BrowseFragment fragment, boolean visible, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        final ShowProgressCoroutine coroutine = new ShowProgressCoroutine(this.fragment, this.visible, completion);
        coroutine.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        // Builds a new instance and runs its body directly, returning Unit at once because the
        // body never suspends.
        ShowProgressCoroutine coroutine = (ShowProgressCoroutine) (Object) create(p1, p2);
        coroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the incoming result carries a failure, before the UI is touched.
        ResultKt.throwOnFailure(result);
        if (visible) {
            fragment.getProgressBarManager().show();
        } else {
            fragment.getProgressBarManager().hide();
        }
        return Unit.INSTANCE;
    }
}
