/*
 * Glide target with a fixed size that forwards a load's outcome to a Callback: a ready resource
 * goes to onSuccess, a failed load to onError.
 */
package app.ui.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class used to load a resource and pass it to a callback.
 */
public final class CallbackTarget<T> extends CustomTarget<T> {
    public interface Callback<T> {
        void onSuccess(T resource);
        void onError();
    }

    public final Callback<T> callback;

    public CallbackTarget(int width, int height, Callback<T> callback) {
        super(width, height);
        // super runs first, so a null callback is rejected only after the base target is set up.
        if (callback == null) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            throw null;
        }

        this.callback = callback;
    }

    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {
        callback.onSuccess(resource);
    }

    /**
     * Clearing is not reported to the callback.
     */
    @Override public void onLoadCleared(Drawable placeholder) {}
    @Override public void onLoadFailed(Drawable errorDrawable) { callback.onError(); }
}
