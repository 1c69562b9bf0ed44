/*
 * Builds a full-size preview that holds a SurfaceView for video and a ScalingImageView for still
 * images inside a KenBurnsBaseLayout. It exposes both views through getters that override the base
 * class.
 */
package app.ui.mediapreview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.player.view.KenBurnsBaseLayout;
import image.scaling.view.ScalingImageView;

/**
 * Only a Context constructor exists, so this view is created in code, and the lint check for
 * XML-inflatable constructors is turned off.
 */
@SuppressLint("ViewConstructor")
public final class MediaPreviewView extends KenBurnsBaseLayout {
    public final SurfaceView videoView;
    public final ImageView imageView;

    public MediaPreviewView(Context context) {
        super(context);
        // This same params object is also given to the image view below, so this layout and the
        // image view share one LayoutParams instance; the video view gets its own.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        setLayoutParams(params);
        this.videoView = new SurfaceView(context);
        this.imageView = new ScalingImageView(context);
        getVideoView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        ((ScalingImageView)getImageView()).setLayoutParams(params);
        addView(getImageView());
        addView(getVideoView());
    }

    @Override
    @NonNull
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    @NonNull
    public SurfaceView getVideoView() {
        return videoView;
    }
}
