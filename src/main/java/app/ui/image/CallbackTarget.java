package app.ui.image;

import android.graphics.drawable.Drawable;

import e.c.a.q.i.c;
import e.c.a.q.j.b;

import i.o.c.g_2;

/**
 * Class used to load a resource and pass it to a callback.
 */
public final class CallbackTarget<T> extends c<T> {
    public interface Callback<T> {
        void onSuccess(T resource);
        void onError();
    }

    public final Callback<T> callback;

    public CallbackTarget(int width, int height, Callback<T> callback) {
        super(width, height);
        // A null callback is rejected here, so the overrides below can call it without a check.
        if (callback == null) {
            g_2.e("callback");
            throw null;
        }

        this.callback = callback;
    }

    @Override
    public void d(T resource, b<? super T> transition) {
        callback.onSuccess(resource);
    }

    /**
     * Placeholder drawables are dropped; the callback only ever hears about success or error.
     */
    @Override public void g(Drawable placeholder) {}
    @Override public void e(Drawable errorDrawable) { callback.onError(); }
}
