/*
 * Full-size KenBurnsBaseLayout that holds a SurfaceView and an ImageView, both filling the parent
 * and centered. The constructor picks the image view type from blur, gives the view and both
 * children MATCH_PARENT params, and adds the image view first.
 */
package app.video.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.player.view.BlurredBackgroundImageView;
import app.player.view.KenBurnsBaseLayout;
import image.scaling.view.ScalingImageView;

@SuppressLint("ViewConstructor")
public final class VideoBackgroundView extends KenBurnsBaseLayout {

    public final SurfaceView videoView;
    public final ImageView imageView;

    public VideoBackgroundView(Context context, boolean blur) {
        super(context);

        // This one params object is set on the layout itself and on the image view; the surface
        // view gets its own instance.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        setLayoutParams(params);

        videoView = new SurfaceView(context);
        // A true blur selects BlurredBackgroundImageView; otherwise ScalingImageView is used.
        imageView = !blur
            ? new ScalingImageView(context)
            : new BlurredBackgroundImageView(context, null, 0, 6);

        getVideoView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        getImageView().setLayoutParams(params);

        // The image view becomes child 0 and the surface view child 1.
        addView(getImageView());
        addView(getVideoView());
    }

    @Override
    public SurfaceView getVideoView() {
        return videoView;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }
}
