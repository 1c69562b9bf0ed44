/*
 * Keeps a circular playlist of media items and shows them one at a time in an ImageViewer.
 * playNext cancels any pending auto advance, takes the next item from the cursor and hands it to
 * displayItem. displayItem launches a coroutine on the main dispatcher that asks the item for a
 * URL sized to maxResolution and loads it. The viewer callback then posts autoPlayRunnable on
 * autoPlayHandler after the configured duration, and that runnable calls playNext again, which
 * closes the loop.
 */
package app.playback.loader;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlin.ResultKt;
import android.graphics.Point;
import android.os.Handler;

import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository;
import com.cyvotra.cloudgallery.ui.ImageViewer;

import app.album.model.MediaItem;
import app.controllers.settings.CircularCursor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.internal.MainDispatcherLoader;

import java.util.ArrayList;

// Shows playlist items in an ImageViewer and advances through them.
public final class SimplePlayer {

    /**
     * Removing the pending autoPlayRunnable first stops a manual skip and a scheduled auto advance
     * from both firing and jumping two items. Before the handler exists, this step does nothing.
     */
    public final void playNext() {
        Handler handler = this.autoPlayHandler;
        if (handler != null) {
            handler.removeCallbacks(this.autoPlayRunnable);
        }

        // next() moves the shared cursor, and a null result displays nothing.
        MediaItem next = this.playlist.next();
        if (next != null) {
            displayItem(next);
        }

    }

    public final Job displayItem(MediaItem item) {
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();

        // Loads the item's URL, sized to the max resolution, on the main thread.
        @DebugMetadata(c = "com.cyvotra.cloudgallery.premium_features.playback.SimplePlayer$displayItem$1",
                f = "SimplePlayer.kt",
                l = {},
                m = "invokeSuspend")
        final class DisplayItemCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public CoroutineScope scope;

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                if (completion == null) {
                    Intrinsics.checkNotNullParameter(completion, "completion");
                    throw null;
                }
                DisplayItemCoroutine coroutine = new DisplayItemCoroutine(completion);
                coroutine.scope = (CoroutineScope) value;
                return (Continuation<Unit>) (Continuation) coroutine;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                SimplePlayer player = SimplePlayer.this;
                ImageViewer viewer = player.imageViewer;
                // imageViewer is read when the coroutine runs, so a viewer cleared to null in the
                // meantime just skips the load.
                if (viewer != null) {
                    MediaItem current = item;
                    Point resolution = player.maxResolution;
                    // The item turns maxResolution into a URL for its own source. For 1920 by
                    // 1080, a Google Photos photo gives baseUrl=w1920-h1080. A Flickr photo takes
                    // the larger side, 1920, and picks _k, and an Instagram photo returns baseUrl
                    // unchanged.
                    viewer.loadImage(current.buildUrl(resolution.x, resolution.y));
                }
                return Unit.INSTANCE;
            }

            DisplayItemCoroutine(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
                DisplayItemCoroutine coroutine = (DisplayItemCoroutine) (Object) create(value, completion);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
        }

        // Each call makes a new scope on the main dispatcher, and nothing here cancels a previous
        // load when the next one starts.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(MainDispatcherLoader.dispatcher);
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DisplayItemCoroutine(null));
    }

    public ImageViewer imageViewer;
    public SettingsRepository settings;
    /**
     * Starts empty, and ImageViewerCallback schedules no auto play while it has no items.
     */
    public CircularCursor<MediaItem> playlist;
    /**
     * Read once from settings in the constructor and then used for every URL that displayItem
     * builds.
     */
    public Point maxResolution;
    public String currentId;
    /**
     * Created lazily by ImageViewerCallback and used by playNext to cancel pending advances. It
     * stays null until the first image finishes loading or fails.
     */
    public Handler autoPlayHandler;
    /**
     * A single instance for the player's whole life, which removeCallbacks needs so it can match
     * the runnable that was posted.
     */
    public final Runnable autoPlayRunnable;

    public SimplePlayer(ImageViewer imageViewer, SettingsRepository settings) {
        // A null imageViewer or settings throws before any field is set.
        if (imageViewer == null) {
            Intrinsics.checkNotNullParameter(imageViewer, "imageViewer");
            throw null;
        } else if (settings == null) {
            Intrinsics.checkNotNullParameter(settings, "settings");
            throw null;
        } else {
            CircularCursor<MediaItem> emptyPlaylist = new CircularCursor<>(new ArrayList<>());
            this.imageViewer = imageViewer;
            this.settings = settings;
            this.playlist = emptyPlaylist;
            this.maxResolution = settings.getMaxResolution();
            this.currentId = "";
            this.autoPlayRunnable = new AutoPlayRunnable(this);
            ImageViewer viewer = this.imageViewer;
            if (viewer != null) {
                // Registering the callback here routes load results back into auto play
                // scheduling.
                viewer.setCallback(new ImageViewerCallback(this));
            }

            viewer = this.imageViewer;
            if (viewer != null) {
                viewer.setErrorResourceId(2131230852);
            }

            viewer = this.imageViewer;
            if (viewer != null) {
                viewer.setShowBlurredBackground(settings.getShowBlurredBackground());
            }

        }
    }
}
