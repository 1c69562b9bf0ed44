package app.controllers.rows;

import android.graphics.Bitmap;

import d.a.c0;

import i.k_2;
import i.m.d_2;
import i.m.j.a.h_2;
import i.o.b.p;
import i.o.c.g_2;

import java.util.Objects;

/**
 * Applies a loaded bitmap to the fragment's background manager; BackgroundImageTarget launches it
 * once per ready image.
 */
@i.m.j.a.e_2(c = "com.cyvotra.cloudgallery.app.controllers.rowsfragment.MediaSourceRowsFragment$prepareBackgroundManager$1$onResourceReady$1",
    f = "MediaSourceRowsFragment.kt",
    l = {},
    m = "invokeSuspend")
public final class BitmapSetCoroutine extends h_2 implements p<c0, d_2<? super k_2>, Object> {
    public c0 scope;
    public final BackgroundImageTarget target;
    public final Bitmap bitmap;

    public BitmapSetCoroutine(BackgroundImageTarget target, Bitmap bitmap, d_2 continuation) {
        super(2, continuation);
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public final d_2<k_2> create(Object value, d_2<?> completion) {

        // A completion is required; null ends in an exception.
        if (completion == null) {
            g_2.e("completion");
            throw null;
        }

        // Each launch gets a fresh instance that carries the same target and bitmap, with value as
        // its scope.
        BitmapSetCoroutine bitmapSetCoroutine = new BitmapSetCoroutine(this.target, this.bitmap, completion);
        bitmapSetCoroutine.scope = (c0) value;
        return (d_2<k_2>) (d_2) bitmapSetCoroutine;
    }

    @Override
    public final Object invoke(Object value, Object obj) {
        return ((BitmapSetCoroutine) (Object) create(value, (d_2) obj)).invokeSuspend(k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object it) {
        e.g.a.d.a.V0(it);
        // Any exception here is swallowed and never retried, so the coroutine always returns
        // normally unless the fragment is null.
        try {
            g.m.d.b backgroundManager = this.target.fragment.backgroundManager;
            // Does nothing when the fragment has no background manager.
            if (backgroundManager != null) {
                backgroundManager.g(Bitmap.createBitmap(this.bitmap));
            }
        } catch (Exception e) {
            // a failed background update is ignored
        } finally {
            // Runs even after a swallowed failure; a null fragment throws NullPointerException
            // here.
            Objects.requireNonNull(this.target.fragment);
        }
        return k_2.a;
    }
}
