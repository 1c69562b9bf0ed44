/*
 * Sets a loaded bitmap as the MediaSourceRowsFragment's leanback background, run as a suspend
 * lambda that BackgroundImageTarget launches. create binds a fresh instance to the caller's
 * completion, and invoke runs the body at once. The body never suspends, so it completes in one
 * step.
 */
package app.controllers.rows;

import kotlin.ResultKt;
import androidx.leanback.app.BackgroundManager;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import android.graphics.Bitmap;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.rowsfragment.MediaSourceRowsFragment$prepareBackgroundManager$1$onResourceReady$1",
    f = "MediaSourceRowsFragment.kt",
    l = {},
    m = "invokeSuspend")
public final class BitmapSetCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    // The fragment's backgroundManager is read through this target when the body runs, not when
    // the coroutine is built.
    public final BackgroundImageTarget target;
    public final Bitmap bitmap;

    public BitmapSetCoroutine(BackgroundImageTarget target, Bitmap bitmap, Continuation continuation) {
        super(2, continuation);
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {

        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        }

        BitmapSetCoroutine bitmapSetCoroutine = new BitmapSetCoroutine(this.target, this.bitmap, completion);
        bitmapSetCoroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) bitmapSetCoroutine;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> obj) {
        return ((BitmapSetCoroutine) (Object) create(value, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object it) {
        ResultKt.throwOnFailure(it);
        try {
            BackgroundManager backgroundManager = this.target.fragment.backgroundManager;
            // If the fragment has no backgroundManager, the update is skipped.
            if (backgroundManager != null) {
                // The background receives the result of Bitmap.createBitmap on the loaded bitmap.
                // Any exception from that call or from setBitmap is swallowed by the catch below.
                backgroundManager.setBitmap(Bitmap.createBitmap(this.bitmap));
            }
        } catch (Exception e) {
            // a failed background update is ignored
        } finally {
            // A null fragment reference is caught inside the try, but it still surfaces here as a
            // NullPointerException.
            Objects.requireNonNull(this.target.fragment);
        }
        return Unit.INSTANCE;
    }
}
