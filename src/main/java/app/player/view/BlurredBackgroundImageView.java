/*
 * Image view built on KenBurnsView with a blur mode. With blur off, drawing and scaling are left
 * to KenBurnsView. With blur on, onDraw paints the current drawable scaled to cover the view and
 * centred, and setImageBitmap blurs new bitmaps first. setBlurImage switches between the two
 * modes.
 */
package app.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.graphics.drawable.DrawableKt;

import com.flaviofaria.kenburnsview.KenBurnsView;

import kotlin.jvm.internal.Intrinsics;

import image.util.ImageUtils;

public final class BlurredBackgroundImageView extends KenBurnsView {
    public boolean blurEnabled = false;

    @Override
    public void onDraw(Canvas canvas) {
        if (!blurEnabled) {
            super.onDraw(canvas);
        } else {
            if (canvas == null) {
                return;
            }
            try {
                Drawable drawable = getDrawable();
                Intrinsics.checkNotNullExpressionValue(drawable, "drawable");
                // The drawable is rasterised at its intrinsic size on every blurred draw.
                Bitmap bitmap = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
                // Scale to cover the view and center the image
                double scale = Math.max((double) getWidth() / (double) bitmap.getWidth(), (double) getHeight() / (double) bitmap.getHeight());
                int scaledWidth = (int) (((double) bitmap.getWidth() * scale));
                int scaledHeight = (int) (((double) bitmap.getHeight() * scale));
                int dx = (getWidth() - scaledWidth) / 2;
                int dy = (getHeight() - scaledHeight) / 2;
                Rect rectangle = new Rect(dx, dy, scaledWidth + dx, scaledHeight + dy);
                canvas.drawBitmap(bitmap, (Rect) null, rectangle, null);

            } catch (Exception ex) {
                // On any failure only a warning is logged, and nothing is drawn for this frame.
                Log.w("BKenBurnsView", "Unable to create the blurred background");
            }
        }
    }


    public final void setBlurImage(boolean blurImage) {
        if (blurImage != blurEnabled) {
            // The animation is paused only when blur is being turned off.
            if (blurEnabled) {
                pause();
            }

            blurEnabled = blurImage;

        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (!blurEnabled) {

            // Puts back the matrix scale type KenBurnsView draws with when blur is off.
            if (getScaleType() != ScaleType.MATRIX) {
                setScaleType(ScaleType.MATRIX);
            }

        } else {
            // In blur mode the animation is paused, and ImageUtils.blurBitmap runs on the incoming
            // bitmap with radius 12 before it is passed on.
            pause();
            if (bm != null) {
                ImageUtils.blurBitmap(bm, getContext(), 12.0f);
            }
        }

        super.setImageBitmap(bm);
    }

    public BlurredBackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask) {
        // The attributes are not forwarded, and when the 4 bit of defaultsMask is set the style
        // attribute is replaced by 0.
        super(context, null, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final boolean getBlurImage() {
        return blurEnabled;
    }
}
