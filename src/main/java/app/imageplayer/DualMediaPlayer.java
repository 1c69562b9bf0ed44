/*
 * Presents an album MediaItem through the MediaPlayer API by driving two engines: a
 * BaseImagePlayer for photos and a VideoPlayerEngine mask player for videos. loadMedia fetches the
 * item's thumbnail into mBitmap for frameListener, then either shows the thumbnail and prepares
 * the video file, or prepares a sized photo URL. Playback calls go to whichever engine
 * selectPlayer picks from mediaType. Engine events return through mListener, attached by
 * bindListeners, and become the standard MediaPlayer callbacks, which is why the listener setters
 * keep copies. Subclasses own the engine fields and create the view.
 */
package app.imageplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.album.model.MediaItem;
import app.player.view.KenBurnsBaseLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unused")
public abstract class DualMediaPlayer extends MediaPlayer {


    /**
     * Fallback options, used by loadMedia when the image player returns no options of its own.
     */
    public BaseImagePlayer.Options mOptions;
    /**
     * The item to play; while null, playback calls do nothing and getters return 0 or false.
     */
    @Nullable public MediaItem mItem;

    public abstract BaseImagePlayer getPlayer();
    public abstract void setPlayer(BaseImagePlayer player);
    public abstract VideoPlayerEngine getMaskPlayer();
    public abstract void setMaskPlayer(VideoPlayerEngine player);
    public abstract KenBurnsBaseLayout createPlayerView(Context context);

    @Nullable
    public KenBurnsBaseLayout mPlayerView;
    /**
     * Binds the view's image view to the image player and its video view to the mask player, or
     * unbinds both on null, then reloads media into the new view. Only engines that exist at this
     * moment are bound, so the engines should be set first.
     */
    public final void setPlayerView(final @Nullable KenBurnsBaseLayout playerView) {
        mPlayerView = playerView;

        BaseImagePlayer player = getPlayer();
        if (player != null) {
            player.setImageView(mPlayerView != null ? mPlayerView.getImageView() : null);
        }
        VideoPlayerEngine maskPlayer = getMaskPlayer();
        if (maskPlayer != null) {
            maskPlayer.setDisplay(mPlayerView != null ? mPlayerView.getVideoView() : null);
        }
        loadMedia();
    }

    //region Optional interfaces
    public interface FrameListener {
        void onFrameReady(Bitmap frame);
    }
    /**
     * Receives the thumbnail bitmap each time FrameTarget finishes a load.
     */
    @Nullable public FrameListener frameListener;
    @Nullable public RequestManager mRequestManager;
    /**
     * Latest thumbnail bitmap, written by FrameTarget and cleared by release.
     */
    @Nullable public Bitmap mBitmap;

    public SimpleTarget<Bitmap> mLoadTarget;

    public interface StateListener {
        void onStateChanged(final @NonNull MediaPlayer sender, boolean bufferVideo);
    }
    /**
     * Told of load failures (state 5) with bufferVideo true; no other state reaches it in this
     * class.
     */
    public @Nullable StateListener listener;
    /**
     * Each setter stores its listener as well as passing it to MediaPlayer, so mListener can call
     * it when engine events arrive.
     */
    @Override public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
        super.setOnBufferingUpdateListener(listener);
    }
    @Override public void setOnCompletionListener(final OnCompletionListener listener) {
        mOnCompletionListener = listener;
        super.setOnCompletionListener(listener);
    }
    @Override public void setOnPreparedListener(final OnPreparedListener listener) {
        mOnPreparedListener = listener;
        super.setOnPreparedListener(listener);
    }
    public OnBufferingUpdateListener mOnBufferingUpdateListener;
    public OnCompletionListener mOnCompletionListener;
    public OnPreparedListener mOnPreparedListener;
    //endregion

    public final void loadMedia() {
        if (mItem == null) {
            return;
        }
        // The thumbnail is fetched for photos and videos alike; comparing with mCurrentUrl stops
        // the same URL from being fetched again.
        final String url = mItem.thumbnailUrl;

        if (!Intrinsics.areEqual(url, mCurrentUrl)) {
            try {
                mCurrentUrl = url;

                RequestManager manager = mRequestManager;
                // Clearing the previous target first stops a late thumbnail from overwriting the
                // new one.
                if (manager != null) {

                    // Release old target
                    manager.clear(mLoadTarget);

                    // Load image
                    RequestBuilder<Bitmap> request = manager.asBitmap();
                    // android.resource: strings are passed to Glide as a Uri; any other value,
                    // including null, is passed as a string.
                    if (mCurrentUrl != null && mCurrentUrl.startsWith("android.resource:")) {
                        request = request.load(Uri.parse(mCurrentUrl));
                    } else {
                        request = request.load(mCurrentUrl);
                    }

                    FrameTarget target = new FrameTarget(this);
                    request.into(target);
                    mLoadTarget = target;
                }
            } catch (Exception ignore) {
                // Nothing to do
            }
        }

        // For a video, the video view is made visible, the thumbnail is shown through loadImage
        // and the file is prepared; ShowImageAction mode 0 runs when the mask player is ready.
        if (Intrinsics.areEqual(mItem.mediaType, "VIDEO")) {
            final KenBurnsBaseLayout playerView = mPlayerView;
            if (playerView != null) {
                playerView.getVideoView().setVisibility(View.VISIBLE);
            }
            BaseImagePlayer player = getPlayer();
            if (player != null) {
                player.loadImage(mItem.thumbnailUrl);
            }
            VideoPlayerEngine maskPlayer = getMaskPlayer();
            if (maskPlayer != null) {
                maskPlayer.prepareSource(mItem.fileName, new ShowImageAction(0, this));
            }
        } else {
            BaseImagePlayer player = getPlayer();
            if (player != null) {
                // Fall back to the default options when the player has none
                BaseImagePlayer widthPlayer = getPlayer();
                BaseImagePlayer.Options widthOptions = widthPlayer != null ? widthPlayer.getOptions() : null;
                if (widthOptions == null) {
                    widthOptions = mOptions;
                }
                int width = widthOptions.size.x;
                BaseImagePlayer heightPlayer = getPlayer();
                BaseImagePlayer.Options heightOptions = heightPlayer != null ? heightPlayer.getOptions() : null;
                if (heightOptions == null) {
                    heightOptions = mOptions;
                }
                String usedUrl = mItem.buildUrl(width, heightOptions.size.y);

                // ShowImageAction mode 1 shows the image view and hides the video view once the
                // bitmap is ready.
                player.prepareSource(usedUrl, new ShowImageAction(1, this));
            }
        }
    }

    @Nullable public String mCurrentUrl;

	public DualMediaPlayer(final @NonNull Context context) {
		mRequestManager = Glide.with(context);
        mOptions = new BaseImagePlayer.Options();

    }

    /**
     * Maps engine states to MediaPlayer callbacks: 2 to onPrepared, 3 to onCompletion and 5 to the
     * StateListener, with other states dropped. Progress becomes a buffering update; from the
     * image player it is mProgress, 0 to 100.
     */
    public PlayerEngine.Listener mListener = new PlayerEngine.Listener() {
        @Override
        public void onProgressChanged(final int position, final long duration) {
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(DualMediaPlayer.this, position);
            }
        }
        @Override
        public void onStateChanged(final int newState) {
            switch (newState) {
                case 2: // Prepared
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(DualMediaPlayer.this);
                    }
                    break;

                case 3: // Finished
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(DualMediaPlayer.this);
                    }
                    break;

                case 5: // Load failed
                    if (listener != null) {
                        listener.onStateChanged(DualMediaPlayer.this, true);
                    }
                    break;
            }
        }
    };

    /**
     * Engine positions are long milliseconds, cast to the int this API returns.
     */
    @Override
    public int getCurrentPosition() {
        if (mItem == null) {
            return 0;
        }

        PlayerEngine player = selectPlayer();
        return player != null ? (int)player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        if (mItem == null) {
            return 0;
        }

        PlayerEngine player = selectPlayer();
        return player != null ? (int)player.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        if (mItem == null) {
            return false;
        }

        PlayerEngine player = selectPlayer();
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public void pause() {
        if (mItem == null) {
            return;
        }

        PlayerEngine player = selectPlayer();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void release() {
        // super.release runs first; releasing the engines and the thumbnail request happens inside
        // try, so finally always drops every reference and listener.
        super.release();

        try {
            BaseImagePlayer player = getPlayer();
            if (player != null) {
                player.release();
            }
            VideoPlayerEngine maskPlayer = getMaskPlayer();
            if (maskPlayer != null) {
                maskPlayer.release();
            }

            if (mLoadTarget != null && mRequestManager != null) {
                mRequestManager.clear(mLoadTarget);
            }
        } catch (Exception ex) {
            // Nothing to do
        } finally {
            mRequestManager = null;
            mLoadTarget = null;
            setPlayer(null);
            setMaskPlayer(null);

            mOnCompletionListener = null;
            mOnPreparedListener = null;
            mOnBufferingUpdateListener = null;
            listener = null;
            frameListener = null;

            mCurrentUrl = null;
            mBitmap = null;
        }
    }

    @Override
    public void reset() {
        // Resets both engines before the MediaPlayer itself; an exception from any of them is
        // swallowed and skips the steps after it.
        try {
            BaseImagePlayer player = getPlayer();
            if (player != null) {
                player.reset();
            }
            VideoPlayerEngine maskPlayer = getMaskPlayer();
            if (maskPlayer != null) {
                maskPlayer.reset();
            }
            super.reset();
        } catch (Exception ex) {
            // Nothing to do
        }
    }

    @Override
    public void seekTo(int pos) {
        if (mItem == null) {
            return;
        }

        PlayerEngine player = selectPlayer();
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @Override
    public void start() {
        if (mItem == null) {
            return;
        }

        PlayerEngine player = selectPlayer();
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void stop() {
        // Unlike the other forwarders this does not check mItem, but selectPlayer returns null
        // then, so only super.stop runs.
        super.stop();

        PlayerEngine player = selectPlayer();
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Picks the engine by mediaType: "VIDEO" selects the mask player, and any other value,
     * including null, selects the image player.
     */
    public final PlayerEngine selectPlayer() {
        if (mItem == null) {
            return null;
        }

        if (Intrinsics.areEqual(mItem.mediaType, "VIDEO")) {
            return getMaskPlayer();
        } else {
            return getPlayer();
        }
    }

    /**
     * Must run after the engines are set or their events never reach the MediaPlayer listeners; a
     * replaced engine needs another call.
     */
    public final void bindListeners() {
        BaseImagePlayer player = getPlayer();
        if (player != null) {
            player.listener = mListener;
        }
        VideoPlayerEngine maskPlayer = getMaskPlayer();
        if (maskPlayer != null) {
            maskPlayer.setListener(mListener);
        }
    }
}
