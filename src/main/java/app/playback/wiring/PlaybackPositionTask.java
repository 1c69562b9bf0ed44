package app.playback.wiring;

import d.a.a.n;
import d.a.c0;
import d.a.m0;
import d.a.y;

import java.util.TimerTask;

/**
 * Launches {@link PlaybackPositionLoop} to report the player's buffered progress.
 */
public final class PlaybackPositionTask extends TimerTask {

    public final ExoMediaPlayerAdapter playbackTracker;

    @Override
    public void run() {
        c0 scope = e.g.a.d.a.c();
        y dispatcher = m0.a;
        e.g.a.d.a.r0(scope, n.b, null, new PlaybackPositionLoop(null, this), 2, null);
    }

    public PlaybackPositionTask(ExoMediaPlayerAdapter playbackTracker) {
        super();
        this.playbackTracker = playbackTracker;
    }
}
