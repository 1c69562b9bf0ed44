/*
 * Plays a still image as if it were timed media. prepareSource resets state and asks Glide for a
 * bitmap at the option size, and BitmapLoadTarget shows it, sets progress to 100 and marks the
 * player prepared through applyPlayingState. start then schedules a ProgressTask on a Timer that
 * moves mPositionMs toward getOptions().durationMs, and pause, stop, reset and release cancel that
 * timer. loadImage shows an image without preparing playback; DualMediaPlayer uses it for video
 * thumbnails. State changes go to the listener inherited from PlayerEngine as integer codes, and
 * subclasses supply the Options that hold size and duration.
 */
package app.imageplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.view.BlurredBackgroundImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import image.scaling.view.ScalingImageView;

import util.glide.RequestBuilderExtensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class BaseImagePlayer extends PlayerEngine {

    // region Properties

    public TimerTask mProgressTask;
    // mProgressTask and mProgressTimer are set and cleared together, and a non-null task is what
    // isPlaying reports as playing.
    public Timer mProgressTimer;
    public boolean mPrepared;
    // Playback position in milliseconds; ProgressTask adds 33 per tick and reset sets it back to
    // 0.
    public long mPositionMs;
    // Load progress as a percentage: reset sets it to 0 and BitmapLoadTarget sets it to 100 when
    // the bitmap arrives.
    public int mProgress;

    public RequestManager mRequestManager;
    public String mCurrentUrl;
    // Target of the latest Glide request from either load path, kept so release can cancel it with
    // RequestManager.clear.
    public SimpleTarget<Bitmap> mLoadTarget;
    // False for prepareSource and true for loadImage, which passes it to the view so the main
    // image stays hidden.
    public boolean mHideMainImage;

    public ImageView mImageView;
    // Set to true by the constructor; decides whether a ScalingImageView shows its blurred
    // background and whether loadImage loads anything into a BlurredBackgroundImageView.
    public boolean mBlurEnabled;
	
    public abstract Options getOptions();
    public abstract void setOptions(Options options);
	
    public BaseImagePlayer(final @NonNull Context context) {
        mRequestManager = Glide.with(context);
        mBlurEnabled = true;
    }

    // Accepts null, as release passes. The blurred-background flag is written only when it differs
    // from mBlurEnabled.
    public final void setImageView(final ImageView imageView) {
        mImageView = imageView;
        if (imageView instanceof ScalingImageView) {
            final ScalingImageView view = (ScalingImageView)imageView;
            if (view.getShowBlurredBackground() != mBlurEnabled) {
                view.setShowBlurredBackground(mBlurEnabled);
            }
        }
    }

    // Static so BitmapLoadTarget can call it. With prepared true it sends state 2 (prepared) and
    // then progress against the full duration; with false it only stores the flag and notifies no
    // one.
    public static final void applyPlayingState(final BaseImagePlayer player, final boolean prepared) {
        player.mPrepared = prepared;
        if (prepared) {
            if (player.listener != null) {
                player.listener.onStateChanged(2);
            }
            if (player.listener != null) {
                player.listener.onProgressChanged(player.mProgress, player.getOptions().durationMs);
            }
        }
    }
    //endregion

    //region Playback operations

    @Override public long getBufferedPosition() {
        // mProgress is a percentage, so with the default 7000 ms duration 0 gives 0 and 100 gives
        // 7000; multiplying before dividing keeps the long arithmetic exact.
        return mProgress * getOptions().durationMs / 100;
    }

    @Override
    public long getDuration() {
        return getOptions().durationMs;
    }

    @Override
    public boolean isPlaying() {
        // Playing means a progress task is scheduled, not that an image is visible.
        return mProgressTask != null;
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void pause() {
        setProgressTimer(false);

        // Update state
        if (listener != null) {
            listener.onStateChanged(4);
        }
    }

    @Override
    public void prepareSource(final @NonNull String url, final @NonNull Function0<Unit> onComplete) {
        // With no view there is nowhere to show the bitmap, so the call is ignored and onComplete
        // never runs.
        if (mImageView == null) return;

        // Reset current state
        reset();
        mHideMainImage = false;
        // The URL is stored after reset because reset clears mCurrentUrl.
        mCurrentUrl = url;

        // Load image (target completes the media loading process)
        if (mRequestManager != null) {
            // The request is later bound to a target sized to getOptions().size, 1920 by 1080 by
            // default.
            RequestBuilder<Bitmap> request = RequestBuilderExtensions.loadUrl(mRequestManager.asBitmap(), mCurrentUrl)
                    .priority(Priority.IMMEDIATE);
            // BitmapLoadTarget runs onComplete and marks the player prepared when the bitmap
            // arrives; on failure it reports state 5 instead.
            BitmapLoadTarget target = new BitmapLoadTarget(
                    getOptions().size.x, getOptions().size.y, this, onComplete);
            request.into(target);
            mLoadTarget = target;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mPositionMs;
    }

    @Override
    public void release() {
        // A failure in reset or clear is swallowed so finally still drops the request manager,
        // view and listener; after that neither load path can issue a request because
        // mRequestManager is null.
        try {
            reset();
            if (mLoadTarget != null && mRequestManager != null) {
                mRequestManager.clear(mLoadTarget);
            }
            mLoadTarget = null;
        } catch (Exception ex) {
            // Nothing to do
        } finally {
            mRequestManager = null;
            setImageView(null);
            listener = null;
        }
    }

    @Override public void reset() {
        // The timer is cancelled before the listener hears state 1, so no tick runs after a reset
        // has been reported.
        cancelProgressTimer();

        // Reset state
        mPrepared = false;
        mPositionMs = 0;
        mProgress = 0;
        mCurrentUrl = null;

        if (listener != null) {
            listener.onStateChanged(1);
        }
    }

    @Override
    public void seekTo(int pos) {
        // Negative positions are ignored; no upper bound is checked here, but start rewinds a
        // position at or past the duration.
        if (pos < 0) return;
        mPositionMs = pos;
    }

    @Override
    public void start() {
        // Restarts from 0 when an earlier run reached the end: with a 7000 ms duration, a position
        // of 7000 or more becomes 0. The mPositionMs > 0 part leaves a zero position and zero
        // duration untouched.
        if (mPositionMs > 0 && mPositionMs >= getOptions().durationMs) {
            mPositionMs = 0;
        }

        // Before the bitmap has loaded, start does nothing, so the caller must call start again
        // once the player is prepared.
        if (mPrepared) {
            setProgressTimer(true);
        }
    }

    @Override
    public void stop() {
        setProgressTimer(false);

        // Update state
        if (listener != null) {
            listener.onStateChanged(4);
        }
    }

    //endregion

    //region Helpers

    public final void cancelProgressTimer() {
        // Exceptions are swallowed so reset and release can always go on past this step.
        try {
            TimerTask task = mProgressTask;
            if (task != null) {
                task.cancel();
            }
            // The task's timer goes with it, so its thread ends.
            if (mProgressTimer != null) {
                mProgressTimer.cancel();
            }
            mProgressTask = null;
            mProgressTimer = null;
        } catch (Exception ex) {
            // Nothing to do
        }
    }

    // Shows an image without preparing playback: mPrepared stays false and there is no completion
    // callback.
    public final void loadImage(final @NonNull String url) {
        if (mImageView == null) return;

        // Reset current state
        reset();
        mHideMainImage = true;
        mCurrentUrl = url;

        // Prepare image
        ImageView imageView = mImageView;
        if (imageView != null) {
            if (imageView instanceof ScalingImageView) {
                ((ScalingImageView)imageView).setHideMainImage(mHideMainImage);
            } else if (imageView instanceof BlurredBackgroundImageView) {
                // With blur disabled, a BlurredBackgroundImageView is cleared and no request is
                // made.
                if (!mBlurEnabled) {
                    imageView.setImageBitmap(null);
                    return;
                }
                ((BlurredBackgroundImageView)imageView).setBlurImage(mHideMainImage);
            }
        }

        // Load image
        if (mRequestManager != null) {
            RequestBuilder<Bitmap> request = RequestBuilderExtensions.loadUrl(mRequestManager.asBitmap(), mCurrentUrl)
                    .priority(Priority.IMMEDIATE);
            // SIZE_ORIGINAL asks for the bitmap at its source size rather than the option size.
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(final @NonNull Bitmap bitmap,
                                            final @Nullable Transition<? super Bitmap> transition) {
                    // mImageView is read when the bitmap arrives, so a view swapped after the
                    // request gets the result, and a cleared view gets nothing.
                    try {
                        ImageView view = mImageView;
                        if (view != null) {
                            view.setImageBitmap(bitmap);
                        }
                    } catch (Exception ex) {
                        // Nothing to do
                    }
                }
            };
            request.into(target);
            mLoadTarget = target;
        }
    }

    // Turning on first cancels any earlier timer, so each player runs at most one ProgressTask.
    public final void setProgressTimer(boolean on) {
        if (on) {
            cancelProgressTimer();
            Timer timer = new Timer("ImagePlayer", false);
            ProgressTask task = new ProgressTask(this);
            // The 33 ms period matches the 33 ms ProgressTask adds per tick, so the position
            // roughly follows elapsed time; the first tick runs at once.
            timer.schedule(task, 0L, 33L); // ~30hz
            mProgressTask = task;
            mProgressTimer = timer;
        } else {
            cancelProgressTimer();
        }
    }

    //endregion

    // region Options

    public static final class Options {


        /**
         * Default output size, used to size the prepared bitmap and, in DualMediaPlayer, to build
         * the item URL.
         */
        public Point size = new Point(1920, 1080);

        /**
         * ProgressTask ends the run once mPositionMs reaches this value.
         */
        public long durationMs = 7000L; // 7 seconds

        public boolean blurBackground;
    }
    //endregion
}
