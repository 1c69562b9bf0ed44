/*
 * Glide target for loadMedia's thumbnail request: it stores the bitmap on the DualMediaPlayer and
 * passes it to the frame listener if one is set.
 */
package app.imageplayer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class FrameTarget extends SimpleTarget<Bitmap> {
    public final DualMediaPlayer player;

    public FrameTarget(final DualMediaPlayer player) {
        // SIZE_ORIGINAL keeps the thumbnail at its source size.
        super(SIZE_ORIGINAL, SIZE_ORIGINAL);
        this.player = player;
    }

    @Override
    public void onResourceReady(final @NonNull Bitmap resource,
                                      final @Nullable Transition<? super Bitmap> transition) {
        // Stored before the listener runs, so mBitmap is already current inside onFrameReady.
        player.mBitmap = resource;
        DualMediaPlayer.FrameListener frameListener = player.frameListener;
        if (frameListener != null) {
            frameListener.onFrameReady(resource);
        }
    }
}
