/*
 * Keeps the slideshow going after each image. Whether the viewer reports a load or a failure, it
 * posts the screen saver's advanceTask on the shared handler after settings.timeoutMillis, so a
 * broken image does not halt the cycle. With no items, nothing is posted and the cycle stops.
 */
package app.controllers.screensaver.support;

import android.graphics.Bitmap;
import android.os.Handler;

import com.cyvotra.cloudgallery.ui.ImageViewer;

/**
 * Callback for the {@code Screensaver}'s ImageViewer.
 * Once the image is loaded it will set a new Runnable to change the image
 * using the {@code settings.timeoutMillis}
 */
public final class ImageViewerCallback implements ImageViewer.Callback {

    public final ScreenSaver screenSaver;

    public ImageViewerCallback(ScreenSaver screenSaver1) {
        screenSaver = screenSaver1;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {


        if (screenSaver.items.size() <= 0) {
            return;
        }

        // The handler is created on first use and stored back on the screen saver, so showCurrent
        // can cancel what was posted here; the no-argument Handler uses the calling thread's
        // Looper.
        Handler currHandler = screenSaver.handler;
        if (currHandler == null) {
            currHandler = new Handler();
            screenSaver.handler = currHandler;
        }
        currHandler.postDelayed(screenSaver.advanceTask,
                screenSaver.settings.timeoutMillis);
    }

    @Override
    public void onLoadFailed() {

        if (screenSaver.items.size() <= 0) {
            return;
        }

        Handler currHandler = screenSaver.handler;
        if (currHandler == null) {
            currHandler = new Handler();
            screenSaver.handler = currHandler;
        }
        currHandler.postDelayed(screenSaver.advanceTask,
                screenSaver.settings.timeoutMillis);
    }
}
