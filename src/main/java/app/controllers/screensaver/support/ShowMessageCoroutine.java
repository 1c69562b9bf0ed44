/*
 * Suspend-lambda body that shows a message on a ScreenSaverService. invoke calls create to get a
 * fresh instance bound to the scope and runs invokeSuspend on it at once; that sets the service's
 * messageView text and then makes the view visible. The body never suspends, so the work finishes
 * within that call.
 */
package app.controllers.screensaver.support;

import android.view.View;
import android.widget.TextView;

import com.cyvotra.cloudgallery.app.controllers.screensaver.ScreenSaverService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.screensaver.ScreenSaverService$showMessage$1", f = "ScreenSaverService.kt", l = {}, m = "invokeSuspend")
public final class ShowMessageCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public CoroutineScope scope;
    public final String message;
    public final ScreenSaverService service;

    @Override
    public final Object invokeSuspend(Object obj) {

        // throwOnFailure rethrows if the resumed value is a failed Result, so the view is not
        // touched after an upstream failure.
        ResultKt.throwOnFailure(obj);

        // The field is read again before each step and each read is null-checked, so a missing
        // view leaves the call as a no-op that returns Unit.
        TextView messageView = service.messageView;
        if (messageView != null) {
            messageView.setText(message);
        }
        TextView messageView2 = service.messageView;
        if (messageView2 != null) {
            messageView2.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }

    // Arity 2 matches the scope and continuation that invoke receives.
    public ShowMessageCoroutine(ScreenSaverService screenSaverService, String str, Continuation continuation) {
        super(2, continuation);

        service = screenSaverService;
        message = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        if (continuation == null) {
            Intrinsics.checkNotNullParameter(continuation, "completion");
            throw null;
        }
        // Each create builds a fresh instance with the same service and message; obj must be a CoroutineScope
        // or the cast throws.
        ShowMessageCoroutine screenSaverService = new ShowMessageCoroutine(service, message, continuation);
        screenSaverService.scope = (CoroutineScope) obj;
        return (Continuation) screenSaverService;
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        return ((ShowMessageCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
