/*
 * Coroutine body that puts a finished background bitmap on the updater's BackgroundManager.
 * setBackgroundBitmap launches it on a MainScope. create builds a fresh instance for the scope
 * with the same updater and bitmap, and invoke runs that instance's invokeSuspend at once. The
 * body sets Bitmap.createBitmap of the bitmap when the manager exists and clears updater.isRunning
 * in a finally block, so scheduleUpdate may start a timer again.
 */
package app.background;

import kotlin.ResultKt;
import android.graphics.Bitmap;

import kotlinx.coroutines.CoroutineScope;

import androidx.leanback.app.BackgroundManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.example.cloudgallery.utils.BackgroundManagerUpdater$setBackgroundBitmap$1", f = "BackgroundManagerUpdater.kt", l = {}, m = "invokeSuspend")
public final class SetBackgroundBitmapCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;

    public final BackgroundManagerUpdater updater;
    public final Bitmap bitmap;

    public SetBackgroundBitmapCoroutine(BackgroundManagerUpdater updater, Bitmap bitmap, Continuation completion) {
        super(2, completion);
        this.updater = updater;
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        }
        SetBackgroundBitmapCoroutine coroutine = new SetBackgroundBitmapCoroutine(updater, bitmap, completion);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        return ((SetBackgroundBitmapCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failed Result; invoke passes Unit, so this returns
        // normally on that path.
        ResultKt.throwOnFailure(obj);

        try {
            BackgroundManager wallpaperManager = this.updater.wallpaperManager;
            if (wallpaperManager != null) {
                wallpaperManager.setBitmap(Bitmap.createBitmap(this.bitmap));
            }
        } catch (Exception ignored) {
        } finally {
            // Being in finally, the mark is cleared even when setBitmap throws or the manager is
            // null.
            this.updater.isRunning = false;
        }

        return Unit.INSTANCE;
    }
}
