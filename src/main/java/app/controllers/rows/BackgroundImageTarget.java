/*
 * Receives a decoded bitmap from Glide at a fixed width and height. It passes the bitmap to the
 * fragment's background on the main thread through BitmapSetCoroutine.
 */
package app.controllers.rows;

import kotlinx.coroutines.CoroutineScopeKt;
import com.bumptech.glide.request.transition.Transition;
import android.graphics.Bitmap;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineDispatcher;

import com.bumptech.glide.request.target.SimpleTarget;

import kotlin.jvm.internal.Intrinsics;

public final class BackgroundImageTarget extends SimpleTarget<Bitmap> {
    public final MediaSourceRowsFragment fragment;

    public BackgroundImageTarget(MediaSourceRowsFragment fragment, int width, int height) {
        // Width and height are the target size that Glide requests for the image.
        super(width, height);
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(Bitmap obj, Transition transition) {
        Bitmap resource = (Bitmap) obj;

        // A null bitmap fails with Kotlin's parameter null-check exception before any coroutine
        // starts.
        if (resource == null) {
            Intrinsics.checkNotNullParameter(resource, "resource");
            throw null;
        }


        CoroutineScope scope = CoroutineScopeKt.MainScope();
        CoroutineDispatcher mainDispatcher = Dispatchers.getDefault();
        // Each ready resource starts its own coroutine on the main dispatcher.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new BitmapSetCoroutine(this, resource, null));
    }
}
