package app.controllers.screensaver.support;

import android.graphics.Point;
import android.os.Handler;

import com.cyvotra.cloudgallery.ui.ImageViewer;
import app.controllers.settings.CircularCursor;
import app.album.model.MediaItem;

import d.a.a.n;
import d.a.c0;
import d.a.e1;
import d.a.m0;
import d.a.y;

import i.k_2;
import i.m.d_2;
import i.m.j.a.e_2;
import i.m.j.a.h_2;
import i.o.b.p;
import i.o.c.g_2;

import java.util.ArrayList;

/**
 * Screensaver which plays a cyclic slideshow of media items
 */
public final class ScreenSaver {
    public ImageViewer imageViewer;

    public Handler handler;
    public final Runnable advanceTask;
    public ScreenSaverSettings settings;

    public CircularCursor<MediaItem> items;
    public Point resolution;
    public String placeholderText;

    /**
     * A null viewer or settings ends in a NullPointerException from throw null.
     */
    public ScreenSaver(ImageViewer imageViewer,
                       ScreenSaverSettings screenSaverSettings) {

        // The cursor starts over an empty list, so load callbacks schedule nothing until items are
        // replaced.
        CircularCursor<MediaItem> items = new CircularCursor<MediaItem>(new ArrayList<MediaItem>());

        if (imageViewer == null) {
            g_2.e("imageViewer");
            throw null;
        }
        if (screenSaverSettings == null) {
            g_2.e("screensaverSettings");
            throw null;
        }

        this.imageViewer = imageViewer;

        settings = screenSaverSettings;
        this.items = items;
        // Copied once: replacing settings later leaves resolution pointing at the old settings'
        // Point.
        resolution = screenSaverSettings.resolution;
        placeholderText = "";
        // A single fixed instance, so removeCallbacks in showCurrent can cancel every earlier post
        // of it.
        advanceTask = new AdvanceRunnable(this);
        this.imageViewer.setCallback(new ImageViewerCallback(this));
        ImageViewer currImageViewer = this.imageViewer;
        if (currImageViewer != null) {
            // image shown when loading fails
            currImageViewer.setErrorResourceId(2131230852);
        }
    }

    /**
     * Loads the item's image URL, built for the stored resolution, in a coroutine started on
     * scope1.
     */
    public final e1 displayItem(final MediaItem item) {
        y mainDispatcher = m0.a;
        c0 scope1 = e.g.a.d.a.a(n.b);

        @e_2(c = "com.cyvotra.cloudgallery.app.controllers.screensaver.ScreenSaver$displayItem$1", f = "ScreenSaver.kt", l = {}, m = "invokeSuspend")
        final class DisplayItemCoroutine extends h_2 implements p<c0, d_2<? super k_2>, Object> {
            public c0 scope;

            DisplayItemCoroutine(d_2 continuation) {
                super(2, continuation);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                e.g.a.d.a.V0(result);
                ImageViewer imageViewer = ScreenSaver.this.imageViewer;
                if (imageViewer != null) {
                    // If imageViewer was set to null after launch, the load is skipped rather than
                    // failing.
                    imageViewer.loadImage(item.buildUrl(resolution.x, resolution.y));
                }
                return k_2.a;
            }

            @Override
            public final d_2<k_2> create(Object obj, d_2<?> continuation) {
                if (continuation == null) {
                    g_2.e("completion");
                    throw null;
                }
                DisplayItemCoroutine ScreenSaver = new DisplayItemCoroutine(continuation);
                ScreenSaver.scope = (c0) obj;
                return (d_2) ScreenSaver;
            }

            @Override
            public final Object invoke(Object obj, Object obj2) {
                return ((DisplayItemCoroutine) (Object) create(obj, (d_2) obj2)).invokeSuspend(k_2.a);
            }
        }

        return e.g.a.d.a.r0(scope1, null, null, new DisplayItemCoroutine(null), 3, null);
    }

    public final void showCurrent() {
        // Pending advances are cancelled first so a queued one does not also fire; the next one is
        // posted again once this image loads or fails.
        if (handler != null)
            handler.removeCallbacks(advanceTask);

        MediaItem next = items.next();
        if (next != null) {
            displayItem(next);
        }
    }
    public final void showNext() {
        MediaItem next = items.current();
        ImageViewer currViewer;
        if (next != null) {
            displayItem(next);
        } else {
            currViewer = imageViewer;
            if (currViewer != null) {
                currViewer.loadImage(placeholderText);
            }
        }
    }
}
