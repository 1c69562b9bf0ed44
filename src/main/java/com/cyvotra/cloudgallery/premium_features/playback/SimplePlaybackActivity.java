/*
 * Runs a remote-driven slideshow. onCreate wires a SimplePlayer to the layout's ImageViewer and
 * the settings repository, gives it this activity's Handler for auto-advance and a bundled image
 * URI as its current item, then starts PlaybackLoadCoroutine on an IO coroutine. The two static
 * helpers let other code show a message on this activity or step the player forward. D-pad left
 * and right move backward and forward through the playlist. onDestroy undoes the wiring in order:
 * cancel pending auto-advance, detach and release the viewer, end billing connections, then drop
 * every reference.
 */
package com.cyvotra.cloudgallery.premium_features.playback;

import android.view.WindowManager;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.album.model.MediaEntity;
import app.album.model.MediaItem;
import app.playback.loader.PlaybackLoadCoroutine;
import app.playback.loader.ShowMessageCoroutine;
import app.playback.loader.SimplePlayer;
import app.viewmodels.MediaItemViewModel;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository;
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository;
import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository;
import com.cyvotra.cloudgallery.ui.ImageViewer;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.Dispatchers;

import androidx.fragment.app.FragmentActivity;

public final class SimplePlaybackActivity extends FragmentActivity {
    /**
     * Lent to the player as its autoPlayHandler; onDestroy cancels its callbacks through the
     * player before nulling it.
     */
    public Handler handler;
    public MediaItemViewModel playbackViewModel;
    public MediaEntity playbackState;

    public ImageViewer imageViewer;
    public BillingRepository billingRepository;
    public TextView messageView;
    public SettingsRepository settingsRepository;
    public CloudGalleryRepository cloudGalleryRepository;

    public SimplePlayer playbackController;

    /**
     * Stays empty until onCreate builds the bundled resource URI, which becomes the player's first
     * current image.
     */
    public String imageUri = "";

    /**
     * Runs ShowMessageCoroutine on a fresh MainScope, so the message work starts on the main
     * dispatcher; the Job is returned so the caller can wait on or cancel it.
     */
    public static final Job startImageLoading(SimplePlaybackActivity activity, String message) {
        return BuildersKt.launch(CoroutineScopeKt.MainScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShowMessageCoroutine(activity, message, null));
    }

    /**
     * Steps to the next playlist item; when the playlist returns none it reloads currentId, so the
     * viewer keeps showing that image. A null controller, as after onDestroy, makes this a no-op.
     */
    public static final void advancePlayback(SimplePlaybackActivity plactivity) {
        SimplePlayer controller = plactivity.playbackController;
        if (controller != null) {
            MediaItem item = controller.playlist.next();
            if (item != null) {
                controller.displayItem(item);
            } else {
                // No further item: show the current image again.
                ImageViewer imageViewer = controller.imageViewer;
                if (imageViewer != null) {
                    imageViewer.loadImage(controller.currentId);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_simple_playback);
        // Keep the screen on during playback.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.imageViewer = (ImageViewer)this.findViewById(R.id.activity_simple_playback_image_viewer);
        this.messageView = (TextView)this.findViewById(R.id.activity_simple_playback_message);
        this.playbackViewModel = new ViewModelProvider(this).get(MediaItemViewModel.class);
        // The handler is only created when absent, so one already set is reused.
        if (this.handler == null) {
            this.handler = new Handler();
        }

        this.cloudGalleryRepository = CloudGalleryRepository.Companion.getRepository(this.getApplicationContext());
        this.billingRepository = BillingRepository.Companion.getInstance(this.getApplicationContext());
        this.settingsRepository = SettingsRepository.Companion.getInstance(this.getApplicationContext());
        // Builds an android.resource URI from this package and a fixed resource id; it seeds the
        // player's currentId.
        this.imageUri = "android.resource://" + this.getApplicationContext().getPackageName() + "/2131230852";
        ImageViewer viewer = this.imageViewer;
        // These checks fail onCreate early with a NullPointerException when the layout lacks the
        // viewer or a repository lookup returned null, before the player is built around them.
        if (viewer == null) {
            throw new NullPointerException();
        }

        SettingsRepository settings = this.settingsRepository;
        if (settings == null) {
            throw new NullPointerException();
        }

        SimplePlayer player = new SimplePlayer(viewer, settings);
        Handler autoPlayHandler = this.handler;
        if (autoPlayHandler == null) {
            throw new NullPointerException();
        }

        player.autoPlayHandler = autoPlayHandler;
        player.currentId = this.imageUri;
        this.playbackController = player;
        if (this.cloudGalleryRepository == null) {
            throw new NullPointerException();
        }

        BillingRepository billing = this.billingRepository;
        if (billing == null) {
            throw new NullPointerException();
        }

        // Loading runs on an IO-dispatcher coroutine in a newly created scope, so onCreate returns
        // without waiting; the loader is given this activity, the billing repository and the
        // already-built player.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
            new PlaybackLoadCoroutine(this, billing, player).load();
            return kotlin.Unit.INSTANCE;
        });
    }

    @Override
    public void onDestroy() {
        SimplePlayer controller = this.playbackController;
        if (controller != null) {
            // The pending auto-advance runnable is removed before the handler and viewer are
            // dropped, so it cannot fire against a released viewer.
            Handler autoPlayHandler = controller.autoPlayHandler;
            if (autoPlayHandler != null) {
                autoPlayHandler.removeCallbacks(controller.autoPlayRunnable);
            }

            controller.autoPlayHandler = null;
            // The viewer's callback is cleared before release so the viewer no longer holds a
            // callback into this player.
            ImageViewer viewer = controller.imageViewer;
            if (viewer != null) {
                viewer.setCallback(null);
            }

            viewer = controller.imageViewer;
            if (viewer != null) {
                viewer.release();
            }

            controller.imageViewer = null;
        }

        this.playbackController = null;
        BillingRepository billing = this.billingRepository;
        if (billing != null) {
            billing.endDataSourceConnections();
        }

        // With every field null, advancePlayback and later key presses find no controller and do
        // nothing.
        this.billingRepository = null;
        this.cloudGalleryRepository = null;
        this.imageViewer = null;
        this.messageView = null;
        this.settingsRepository = null;
        this.handler = null;
        this.playbackViewModel = null;
        this.playbackState = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event == null) {
            return super.onKeyDown(keyCode, event);
        } else if (event.getAction() != KeyEvent.ACTION_DOWN) {
            // Only key-down is acted on. Key-up and other actions are consumed, so no
            // other handler sees them.
            return true;
        } else {
            // The switch reads the event's own key code, not the keyCode parameter.
            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // D-pad left: stop auto-advance and show the previous item.
                    SimplePlayer controller = this.playbackController;
                    if (controller != null) {
                        Handler autoPlayHandler = controller.autoPlayHandler;
                        if (autoPlayHandler != null) {
                            // Cancelling auto-advance first keeps a pending tick from replacing
                            // the previous item right after it is shown; when previous() returns
                            // null nothing new is shown, but the key is still consumed.
                            autoPlayHandler.removeCallbacks(controller.autoPlayRunnable);
                        }

                        MediaItem previousItem = controller.playlist.previous();
                        if (previousItem != null) {
                            controller.displayItem(previousItem);
                        }
                    }

                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // D-pad right: show the next item.
                    controller = this.playbackController;
                    if (controller != null) {
                        // Right delegates wholly to playNext and, unlike left, does not cancel the
                        // auto-advance callback here.
                        controller.playNext();
                    }

                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
    }
}
