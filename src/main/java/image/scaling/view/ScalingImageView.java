package image.scaling.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import image.util.ImageUtils;

/**
 * An image fitted inside the view over an optional blurred, stretched copy of itself that fills
 * the rest of the screen.
 */
public class ScalingImageView extends ImageView {
    private boolean showBlurredBackground;
    private boolean hideMainImage;

    public ScalingImageView(Context context) {
        this(context, null);
    }

    public ScalingImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public boolean getShowBlurredBackground() {
        return showBlurredBackground;
    }

    public void setShowBlurredBackground(boolean showBlurredBackground) {
        this.showBlurredBackground = showBlurredBackground;
        updateBackground();
    }

    /** Leaves only the blurred copy on screen, as while a video plays over it. */
    public void setHideMainImage(boolean hideMainImage) {
        this.hideMainImage = hideMainImage;
        setImageAlpha(hideMainImage ? 0 : 255);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBackground();
    }

    private void updateBackground() {
        Drawable drawable = getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (!showBlurredBackground || bitmap == null) {
            setBackground(null);
            return;
        }
        Bitmap copy = ImageUtils.scaleBitmap(bitmap, 64).copy(Bitmap.Config.ARGB_8888, true);
        try {
            copy = ImageUtils.blurBitmap(copy, getContext(), 20f);
        } catch (RuntimeException e) {
            // Without RenderScript the small copy, stretched, still blurs the edges.
        }
        setBackground(new BitmapDrawable(getResources(), copy));
    }
}
