/*
 * Task that ImageViewerCallback posts with a delay; it advances the shared SimplePlayer to its
 * next item.
 */
package app.playback.loader;

public final class AutoPlayRunnable implements Runnable {
    public final SimplePlayer player;

    @Override
    public final void run() {
        player.playNext();
    }

    public AutoPlayRunnable(SimplePlayer player) {
        this.player = player;
    }
}
