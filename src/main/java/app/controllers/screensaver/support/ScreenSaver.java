/*
 * Drives a looping slideshow. showCurrent cancels any pending advance and takes the next MediaItem
 * from the circular cursor; displayItem then launches a main-thread coroutine that loads the
 * item's URL, sized to the resolution field, into the ImageViewer. The viewer's callback posts
 * advanceTask after the settings' timeout, and that task calls showCurrent again, which closes the
 * loop. The handler, cursor and task are public fields shared with ImageViewerCallback and
 * AdvanceRunnable.
 */
package app.controllers.screensaver.support;

import android.graphics.Point;
import android.os.Handler;

import com.cyvotra.cloudgallery.ui.ImageViewer;
import app.controllers.settings.CircularCursor;
import app.album.model.MediaItem;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import java.util.ArrayList;

/**
 * Screensaver which plays a cyclic slideshow of media items
 */
public final class ScreenSaver {
    public ImageViewer imageViewer;

    /**
     * Null until the first load callback creates it, which is why showCurrent checks it before
     * cancelling.
     */
    public Handler handler;
    public final Runnable advanceTask;
    public ScreenSaverSettings settings;

    /**
     * Starts as an empty cursor; while it stays empty, both viewer callbacks return early and
     * nothing advances.
     */
    public CircularCursor<MediaItem> items;
    public Point resolution;
    /**
     * Empty by default; showNext loads this when the cursor has no current item.
     */
    public String placeholderText;

    public ScreenSaver(ImageViewer imageViewer,
                       ScreenSaverSettings screenSaverSettings) {

        CircularCursor<MediaItem> items = new CircularCursor<MediaItem>(new ArrayList<MediaItem>());

        if (imageViewer == null) {
            Intrinsics.checkNotNullParameter(imageViewer, "imageViewer");
            throw null;
        }
        if (screenSaverSettings == null) {
            Intrinsics.checkNotNullParameter(screenSaverSettings, "screensaverSettings");
            throw null;
        }

        this.imageViewer = imageViewer;

        settings = screenSaverSettings;
        this.items = items;
        resolution = screenSaverSettings.resolution;
        placeholderText = "";
        // A single task instance is kept so that removeCallbacks in showCurrent cancels exactly
        // the runnable the callback posted.
        advanceTask = new AdvanceRunnable(this);
        this.imageViewer.setCallback(new ImageViewerCallback(this));
        ImageViewer currImageViewer = this.imageViewer;
        if (currImageViewer != null) {
            // image shown when loading fails
            currImageViewer.setErrorResourceId(2131230852);
        }
    }

    /**
     * Each call makes a new main-dispatcher scope and returns the launched Job. The coroutine
     * reads imageViewer and resolution when it runs, so a 1920x1080 resolution yields
     * buildUrl(1920, 1080); a null viewer skips loading.
     */
    public final Job displayItem(final MediaItem item) {
        CoroutineDispatcher mainDispatcher = Dispatchers.getDefault();
        CoroutineScope scope1 = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());

        @DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.screensaver.ScreenSaver$displayItem$1", f = "ScreenSaver.kt", l = {}, m = "invokeSuspend")
        final class DisplayItemCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public CoroutineScope scope;

            DisplayItemCoroutine(Continuation continuation) {
                super(2, continuation);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                ImageViewer imageViewer = ScreenSaver.this.imageViewer;
                if (imageViewer != null) {
                    imageViewer.loadImage(item.buildUrl(resolution.x, resolution.y));
                }
                return Unit.INSTANCE;
            }

            @Override
            public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
                if (continuation == null) {
                    Intrinsics.checkNotNullParameter(continuation, "completion");
                    throw null;
                }
                DisplayItemCoroutine ScreenSaver = new DisplayItemCoroutine(continuation);
                ScreenSaver.scope = (CoroutineScope) obj;
                return (Continuation) ScreenSaver;
            }

            @Override
            public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
                return ((DisplayItemCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }
        }

        return BuildersKt.launch(scope1, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DisplayItemCoroutine(null));
    }

    public final void showCurrent() {
        // Cancelling first means a manual call does not leave an earlier advance pending that
        // would skip one more item.
        if (handler != null)
            handler.removeCallbacks(advanceTask);

        // A null from the cursor shows nothing and schedules nothing, so the loop pauses until
        // another call.
        MediaItem next = items.next();
        if (next != null) {
            displayItem(next);
        }
    }
    public final void showNext() {
        // Unlike showCurrent, this reads the cursor's current item without calling next and
        // cancels no pending advance.
        MediaItem next = items.current();
        ImageViewer currViewer;
        if (next != null) {
            displayItem(next);
        } else {
            currViewer = imageViewer;
            if (currViewer != null) {
                currViewer.loadImage(placeholderText);
            }
        }
    }
}
