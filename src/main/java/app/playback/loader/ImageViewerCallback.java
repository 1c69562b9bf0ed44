/*
 * Reacts to image viewer results by scheduling the player's next item. Success and failure take
 * the same path, so a broken image does not stop auto play.
 */
package app.playback.loader;

import android.graphics.Bitmap;
import android.os.Handler;

import com.cyvotra.cloudgallery.ui.ImageViewer;

// Schedules the next item once the current one is shown, when auto play is on.
public final class ImageViewerCallback implements ImageViewer.Callback {
    public final SimplePlayer player;

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // An empty playlist, or auto play switched off in settings, schedules nothing.
        if (player.playlist.size() > 0) {
            if (player.settings.getAutoPlayNext()) {
                SimplePlayer owner = player;
                Handler handler = owner.autoPlayHandler;
                // The handler is created on first use and kept on the player, so playNext can
                // later remove the same pending runnable. A Handler built with no arguments uses
                // the calling thread's Looper.
                if (handler == null) {
                    Handler created = new Handler();
                    handler = created;
                    owner.autoPlayHandler = created;
                }

                SimplePlayer current = player;
                // Waits settings.getDuration() milliseconds, and then AutoPlayRunnable calls
                // playNext.
                handler.postDelayed(current.autoPlayRunnable, current.settings.getDuration());
            }

        }
    }

    @Override
    public void onLoadFailed() {
        // Same scheduling as onImageLoaded, so a failed load still moves on after the duration.
        if (player.playlist.size() > 0) {
            if (player.settings.getAutoPlayNext()) {
                SimplePlayer owner = player;
                Handler handler = owner.autoPlayHandler;
                if (handler == null) {
                    Handler created = new Handler();
                    handler = created;
                    owner.autoPlayHandler = created;
                }

                SimplePlayer current = player;
                handler.postDelayed(current.autoPlayRunnable, current.settings.getDuration());
            }

        }
    }

    public ImageViewerCallback(SimplePlayer player) {
        this.player = player;
    }
}
