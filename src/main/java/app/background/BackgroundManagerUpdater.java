/*
 * Keeps the window background of a leanback BackgroundManager in step with the URL a
 * BackgroundUrlProvider returns. scheduleUpdate cancels the current Timer and task. When asked,
 * and when no update is marked running, it starts a Timer that runs updateAction every 1500 ms or
 * once after 500 ms, depending on config. updateAction reloads only when the URL differs from
 * lastUrl: it clears the previous Glide target and loads the image, center-cropped to size, into a
 * CallbackTarget wired to bitmapTarget. A loaded bitmap is set by SetBackgroundBitmapCoroutine on
 * a MainScope, and isRunning is shared by the timer thread, the Glide callbacks and that
 * coroutine.
 */
package app.background;

import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import com.bumptech.glide.request.target.CustomTarget;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

import app.ui.image.CallbackTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;
import java.util.TimerTask;

public final class BackgroundManagerUpdater {

    public interface BackgroundUrlProvider {

        String getUrl();
    }

    /**
     * Starts null and is set before each load begins, so a load that fails is not retried until
     * the provider returns another URL; a provider whose first answer is null causes no load at
     * all.
     */
    public volatile String lastUrl;
    public RequestManager requestManager;
    /**
     * volatile so that scheduleUpdate sees the writes made on the timer thread, in Glide's
     * callbacks and in the main-thread coroutine.
     */
    public volatile boolean isRunning;
    public TimerTask updateTask;
    public Timer updateTimer;
    public final String timerName;
    public final UpdateConfig config;
    public final BackgroundUrlProvider urlProvider;
    /**
     * Last target given to Glide, kept so that the next changed URL can clear it before a new load
     * starts.
     */
    public CustomTarget<Bitmap> target;
    public BackgroundManager wallpaperManager;
    /**
     * Set to 1920x1080 in the constructor and not changed here; every CallbackTarget asks for that
     * width and height.
     */
    public Point size;

    // Loads the current background URL into the background manager when it has changed.
    private Function1<TimerTask, Unit> updateAction = new Function1<TimerTask, Unit>() {
        @Override
        public Unit invoke(TimerTask task) {
            if (task == null) {
                Intrinsics.checkNotNullParameter(task, "$receiver");
                throw null;
            }

            final String url = urlProvider.getUrl();

            final BackgroundManager wallpaperManager = BackgroundManagerUpdater.this.wallpaperManager;
            // Returns before isRunning is touched, so a missing manager never marks an update as
            // running.
            if (wallpaperManager == null) {
                return Unit.INSTANCE;
            }

            try {
                // Set before the URL comparison and cleared once the load ends (or when none starts);
                // scheduleUpdate starts no timer while it is true.
                isRunning = true;
                // Compared by value: a provider that returns the same string on every 1500 ms tick
                // loads once, and the later ticks take the else branch.
                if (!Intrinsics.areEqual(url, lastUrl)) {
                    lastUrl = url;
                    RequestManager requestManager = BackgroundManagerUpdater.this.requestManager;
                    if (requestManager != null) {
                        CustomTarget<Bitmap> target = BackgroundManagerUpdater.this.target;

                        if (target != null) {
                            // Clearing the old target cancels its request, so an earlier, slower
                            // load does not reach bitmapTarget after the newer one.
                            requestManager.clear(target);
                        }

                        RequestBuilder<Bitmap> imageBuilder = requestManager.asBitmap();
                        Intrinsics.checkExpressionValueIsNotNull(imageBuilder, "requestManager!!\n       \u2026              .asBitmap()");

                        String loadExpression;
                        // Case-sensitive prefix test (ignoreCase false): an "android.resource:"
                        // string is loaded as a Uri, and anything else, null included, is loaded
                        // as a String.
                        if (url != null && StringsKt.startsWith(url, "android.resource:", false)) {
                            imageBuilder.load(Uri.parse(url));
                            loadExpression = "this.load(Uri.parse(url))";
                        } else {
                            imageBuilder.load(url);
                            loadExpression = "this.load(url)";
                        }

                        Intrinsics.checkExpressionValueIsNotNull(imageBuilder, loadExpression);

                        RequestBuilder<Bitmap> croppedBuilder = (RequestBuilder<Bitmap>) imageBuilder.centerCrop();

                        CallbackTarget<Bitmap> callbackTarget = new CallbackTarget<>(size.x, size.y, bitmapTarget);
                        croppedBuilder.into(callbackTarget);

                        BackgroundManagerUpdater.this.target = callbackTarget;
                    }
                } else {
                    // Nothing to load, so the mark set above is dropped at once and scheduleUpdate
                    // may start timers again.
                    isRunning = false;
                }
            }
            catch (Exception ignored) {
            }

            return Unit.INSTANCE;
        }
    };

    /**
     * Only a successful load reaches setBackgroundBitmap; onError only ends the running update.
     */
    public CallbackTarget.Callback<Bitmap> bitmapTarget = new CallbackTarget.Callback<Bitmap>() {
        @Override
        public void onSuccess(Bitmap resource) {
            if (resource == null) {
                Intrinsics.checkNotNullParameter(resource, "resource");
                throw null;
            }

            // isRunning stays true here; SetBackgroundBitmapCoroutine clears it after the bitmap
            // is set.
            setBackgroundBitmap(resource);
        }

        @Override
        public void onError() {
            isRunning = false;
        }
    };

    /**
     * Each call launches on a new MainScope with default start, so the bitmap is set later on the
     * main thread rather than inside this Glide callback.
     */
    private void setBackgroundBitmap(final Bitmap bitmap) {
        BuildersKt.launch(CoroutineScopeKt.MainScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SetBackgroundBitmapCoroutine(BackgroundManagerUpdater.this, bitmap, null));
    }

    public static final class UpdateConfig {

        /**
         * true (the default) repeats the update every 1500 ms starting at once; false gives a
         * single run after 500 ms.
         */
        public boolean enabled = true;
    }

    public BackgroundManagerUpdater(FragmentActivity activity, UpdateConfig config, BackgroundUrlProvider urlProvider) {
        this.config = config;
        this.urlProvider = urlProvider;
        this.requestManager = Glide.with(activity);

        timerName = "UPDATE_BACKGROUND_TIMER";

        size = new Point(1920, 1080);
        BackgroundManager backgroundManager = BackgroundManager.getInstance(activity);
        // The isAttached check keeps attach from being called again for a manager that is already
        // attached.
        if (!backgroundManager.isAttached()) {
            backgroundManager.attach(activity.getWindow());
        }
        wallpaperManager = backgroundManager;
    }

    // Cancels the pending update and, if requested and no update is marked as running, schedules a new one.
    public final void scheduleUpdate(boolean delayed) {
        // The finally block clears both references even if a cancel throws.
        try {
            TimerTask updateTask = this.updateTask;
            if (updateTask != null) {
                updateTask.cancel();
            }
            // The task's timer goes with it, so its thread ends.
            if (updateTimer != null) {
                updateTimer.cancel();
            }
        } catch (Exception ignored) {
        } finally {
            this.updateTask = null;
            this.updateTimer = null;
        }

        // With delayed false the call only stops updates and schedules nothing new.
        if (delayed) {
            // If an update is marked running, the old timer is still cancelled but nothing
            // replaces it, so no ticks happen until a later call finds isRunning false.
            if (!this.isRunning) {
                // Each call that gets here creates a new non-daemon Timer named timerName, cancelled
                // by the next call.
                Timer timer = new Timer(timerName, false);
                this.updateTimer = timer;
                UpdateConfig config = this.config;
                if (config.enabled) {
                    long updateInterval = 1500L;
                    PeriodicUpdateTask periodicTask = new PeriodicUpdateTask(this.updateAction);
                    // Fixed-delay schedule: the first run is immediate and later runs are spaced
                    // 1500 ms apart.
                    timer.schedule(periodicTask, 0L, updateInterval);
                    this.updateTask = periodicTask;
                } else {
                    DelayedUpdateTask delayedTask = new DelayedUpdateTask(this.updateAction);
                    timer.schedule(delayedTask, 500L);
                    this.updateTask = delayedTask;
                }
            }
        }
    }
}
