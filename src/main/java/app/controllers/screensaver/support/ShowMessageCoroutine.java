package app.controllers.screensaver.support;

import android.view.View;
import android.widget.TextView;

import com.cyvotra.cloudgallery.app.controllers.screensaver.ScreenSaverService;

import d.a.c0;

import i.k_2;
import i.m.d_2;
import i.m.j.a.e_2;
import i.m.j.a.h_2;
import i.o.b.p;
import i.o.c.g_2;

/**
 * Sets the service's message text and makes the view visible; a null messageView leaves both steps
 * undone.
 */
@e_2(c = "com.cyvotra.cloudgallery.app.controllers.screensaver.ScreenSaverService$showMessage$1", f = "ScreenSaverService.kt", l = {}, m = "invokeSuspend")
public final class ShowMessageCoroutine extends h_2 implements p<c0, d_2<? super k_2>, Object> {

    public c0 scope;
    public final String message;
    public final ScreenSaverService service;

    @Override
    public final Object invokeSuspend(Object obj) {

        e.g.a.d.a.V0(obj);

        // messageView is read separately for each step, so each step checks for null on its own.
        TextView messageView = service.messageView;
        if (messageView != null) {
            messageView.setText(message);
        }
        TextView messageView2 = service.messageView;
        if (messageView2 != null) {
            messageView2.setVisibility(View.VISIBLE);
        }
        return k_2.a;
    }

    public ShowMessageCoroutine(ScreenSaverService screenSaverService, String str, d_2 continuation) {
        super(2, continuation);

        service = screenSaverService;
        message = str;
    }

    @Override
    public final d_2<k_2> create(Object obj, d_2<?> continuation) {
        if (continuation == null) {
            g_2.e("completion");
            throw null;
        }
        // Each create builds a fresh instance with the same service and message; obj must be a c0
        // or the cast throws.
        ShowMessageCoroutine screenSaverService = new ShowMessageCoroutine(service, message, continuation);
        screenSaverService.scope = (c0) obj;
        return (d_2) screenSaverService;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once on a fresh instance, without suspending.
        return ((ShowMessageCoroutine) (Object) create(obj, (d_2) obj2)).invokeSuspend(k_2.a);
    }
}
