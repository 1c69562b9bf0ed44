/*
 * Extends a scaling image view with Glide-backed loading of a url into a bitmap, and reports
 * results to an optional Callback. loadImage cancels the earlier request tracked in target, starts
 * a new bitmap request, and stores the new target so the next load or clear can cancel it. On
 * success the bitmap is set and onImageLoaded is called. A Glide failure, or any exception while
 * building the request, calls onLoadFailed. clear drops the callback, request and error drawable
 * but keeps the shown image, while release also empties the drawable.
 */
package com.cyvotra.cloudgallery.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import image.scaling.view.ScalingImageView;

public final class ImageViewer extends ScalingImageView {

    public interface Callback {

        void onLoadFailed();

        void onImageLoaded(Bitmap bitmap);
    }

    /**
     * Target of the latest request. It is null before the first load and after clear.
     */
    public CustomViewTarget<ImageViewer, Bitmap> target;

    /**
     * Drawable resource that Glide shows on failure. Null means no error drawable is set.
     */
    public Integer errorResourceId;

    public Callback callback;

    public ImageViewer(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        setShowBlurredBackground(true);
    }

    public final void loadImage(final String url) {
        try {
            if (url == null) {
                // A null url is not a failure: a pending load is dropped, the image is cleared and
                // onImageLoaded gets null.
                if (target != null) {
                    Glide.with(getContext()).clear(target);
                }
                setImageBitmap(null);

                Callback c = this.callback;
                if (c != null) {
                    c.onImageLoaded(null);
                }
            } else {
                // Clearing the previous target first cancels its request, so a slow earlier url
                // cannot overwrite the image or fire callbacks after this load starts.
                final CustomViewTarget<ImageViewer, Bitmap> oldTarget = target;

                if (oldTarget != null) {
                    Glide.with(getContext()).clear(oldTarget);
                }

                RequestBuilder<Bitmap> requestBuilder = Glide.with(getContext()).asBitmap();

                // Strings with the android.resource scheme are parsed into a Uri so that Glide
                // resolves them as resource Uris. Any other string goes in as is.
                if (url.startsWith("android.resource:")) {
                    requestBuilder.load(Uri.parse(url));
                } else {
                    // Sets the url as the request's model
                    requestBuilder.load(url);
                }

                if (this.errorResourceId != null) {
                    requestBuilder.error(this.errorResourceId);
                }

                // onResourceCleared does nothing, so cancelling this target leaves the last bitmap
                // on screen until something else replaces it.
                final CustomViewTarget<ImageViewer, Bitmap> glideTarget = new CustomViewTarget<ImageViewer, Bitmap>(this) {
                    @Override
                    protected void onResourceCleared(Drawable drawable) {
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        // The callback is read when the result arrives, so whichever callback is
                        // set at that moment gets notified.
                        Callback c = ImageViewer.this.getCallback();
                        if (c != null) {
                            c.onLoadFailed();
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ImageViewer imageViewer = ImageViewer.this;
                        imageViewer.setImageBitmap(resource);

                        Callback c = imageViewer.getCallback();
                        if (c != null) {
                            c.onImageLoaded(resource);
                        }
                    }
                };

                requestBuilder.into(glideTarget);

                // Saved only after into returns. If an exception is thrown before this, target
                // still holds the old, already cleared target.
                this.target = glideTarget;
            }
        } catch (Exception e) {
            // Any exception during request setup is reported as a load failure instead of
            // propagating to the caller.
            Callback c = this.callback;
            if (c != null) {
                c.onLoadFailed();
            }
        }
    }

    public final void clear() {
        // The callback is dropped first, so nothing from the cancelled request reaches the old
        // listener.
        this.callback = null;

        // Errors from clearing are ignored, and the fields below are reset regardless.
        try {
            final CustomViewTarget<ImageViewer, Bitmap> oldTarget = target;
            if (oldTarget != null) {
                Glide.with(getContext()).clear(oldTarget);
            }
        } catch (Exception e) {

        }

        this.target = null;

        // Resetting this means a later load has no error drawable unless setErrorResourceId is
        // called again.
        this.errorResourceId = null;
    }

    /** Ends the current load and drops the shown image. */
    public final void release() {
        clear();
        setImageDrawable(null);
    }

    public final Callback getCallback() {
        return this.callback;
    }

    public final void setCallback(final Callback callback) {
        this.callback = callback;
    }

    public final Integer getErrorResourceId(){
        return errorResourceId;
    }

    public final void setErrorResourceId(Integer errorResourceId){
        this.errorResourceId = errorResourceId;
    }
}
