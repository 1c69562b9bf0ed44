/*
 * Gives leanback vertical-grid fragments a BackgroundManagerUpdater that is tied to the fragment
 * lifecycle. onActivityCreated builds the updater and gives it a SourceNameProvider, so the
 * updater reads its URL from the subclass's getSourceName. onResume and onStop switch its
 * scheduled updates on and off, and onStop also blanks the shown drawable. onDestroy cancels the
 * timer task, clears any pending Glide load and drops the updater's references. Every lifecycle
 * method checks the field for null, so calls made before onActivityCreated or after onDestroy
 * leave the background alone.
 */
package app.controllers.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;

import app.background.BackgroundManagerUpdater;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.VerticalGridSupportFragment;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;

import kotlin.jvm.internal.Intrinsics;

import java.util.TimerTask;

public abstract class BackgroundFragment extends VerticalGridSupportFragment {

    public BackgroundManagerUpdater backgroundManager;

    /**
     * Fallback size used by getBackgroundSize when there is no updater or the updater has no size.
     * This Point object itself is returned, so changing the returned Point changes this field too.
     */
    public Point defaultSize = new Point(1920, 1080);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An existing updater is kept as is; a new one is built only after onDestroy has set the field to
        // null.
        if (backgroundManager == null) {
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");

            BackgroundManagerUpdater.UpdateConfig config = new BackgroundManagerUpdater.UpdateConfig();
            config.enabled = false;

            BackgroundManagerUpdater.BackgroundUrlProvider urlProvider = new SourceNameProvider(this);
            BackgroundManagerUpdater bmuUtil = new BackgroundManagerUpdater(activity, config, urlProvider);
            // The field is still null at this point, so getBackgroundSize returns defaultSize and
            // the updater receives that same 1920 by 1080 Point object.
            bmuUtil.size = getBackgroundSize();

            backgroundManager = bmuUtil;
        }
    }

    /**
     * Prefers the updater's size over defaultSize: an updater holding a 1280 by 720 Point yields
     * that Point, while a null updater or a null size yields defaultSize.
     */
    public final Point getBackgroundSize() {
        Point size = defaultSize;

        if(backgroundManager != null) {
            Point defaultSize = backgroundManager.size;
            if(defaultSize != null) {
                size = defaultSize;
            }
        }

        return size;
    }

    @Override
    public void onDestroy() {
        if (backgroundManager != null) {
            // Cancelling the timer task first stops any further scheduled runs while the updater
            // is being torn down.
            TimerTask updateTask = backgroundManager.updateTask;
            if (updateTask != null) {
                updateTask.cancel();
            }
            try {
                // The pending load is cleared while requestManager and target are still set,
                // because the field resets below would leave nothing to clear. Any exception is
                // swallowed so that teardown goes on.
                CustomTarget<Bitmap> target = backgroundManager.target;
                if (target != null) {
                    RequestManager requestManager = backgroundManager.requestManager;
                    if (requestManager != null) {
                        requestManager.clear(target);
                    }
                }
            } catch (Exception e) {
                // clearing a pending image load is best effort
            }
            // After these resets the updater holds no Glide, timer or BackgroundManager objects
            // once the fragment is gone.
            backgroundManager.requestManager = null;
            backgroundManager.target = null;
            backgroundManager.updateTask = null;
            backgroundManager.wallpaperManager = null;
            backgroundManager.lastUrl = null;
        }
        // With the field null, onResume and onStop do nothing until onActivityCreated builds a new updater.
        backgroundManager = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (backgroundManager != null) {
            // Paired with scheduleUpdate(false) in onStop.
            backgroundManager.scheduleUpdate(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (backgroundManager != null) {
            backgroundManager.scheduleUpdate(false);

            // Setting a null drawable removes the current background image while the fragment is
            // stopped.
            BackgroundManager callback = backgroundManager.wallpaperManager;
            if (callback != null) {
                callback.setDrawable(null);
            }
            backgroundManager.lastUrl = null;
            // The updater is marked as not running; onResume calls scheduleUpdate(true) on it again.
            backgroundManager.isRunning = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subclass hook that runs after super.onDestroyView().
        onPrepareBackground();
    }

    public void onPrepareBackground() {
    }

    public abstract String getSourceName();
}
