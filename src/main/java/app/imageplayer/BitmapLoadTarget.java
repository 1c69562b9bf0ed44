/*
 * Glide target for prepareSource. When the bitmap arrives it unhides the main image on the
 * player's view and shows the bitmap, then runs the caller's completion callback and marks the
 * player prepared with progress 100. A failed load instead reports state 5 to the player's
 * listener.
 */
package app.imageplayer;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.view.BlurredBackgroundImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import image.scaling.view.ScalingImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BitmapLoadTarget extends SimpleTarget<Bitmap> {
	
    public final BaseImagePlayer player;
    public final Function0<Unit> onComplete;
	
    public BitmapLoadTarget(int width, int height,
                     final BaseImagePlayer player,
                     final @NonNull Function0<Unit> onComplete) {
        // Width and height come from the player's option size, so Glide decodes to that size.
        super(width, height);
        this.player = player;
        this.onComplete = onComplete;
    }
	
    @Override
    public void onResourceReady(final @NonNull Bitmap resource,
                                final @Nullable Transition<? super Bitmap> transition) {
        try {
            ImageView imageView = player.mImageView;
            if (imageView != null) {
                // Undoes the hiding that loadImage may have applied, since this load is the main
                // image.
                if (imageView instanceof ScalingImageView) {
                    ((ScalingImageView) imageView).setHideMainImage(false);
                } else if (imageView instanceof BlurredBackgroundImageView) {
                        ((BlurredBackgroundImageView)imageView).setBlurImage(false);
                }
                imageView.setImageBitmap(resource);
            }
        } catch (Exception ex) {
            // Nothing to do
        } finally {
            // In finally so the completion callback and the prepared state still happen when there
            // is no view or showing the bitmap throws.
            onComplete.invoke();

            // Update state
            player.mProgress = 100;
            BaseImagePlayer.applyPlayingState(player, true);
        }
    }
	
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // A failed load leaves mPrepared false, so start stays a no-op for this source.
        final PlayerEngine.Listener listener = player.listener;
        if (listener != null) {
            listener.onStateChanged(5);
        }
    }
}
