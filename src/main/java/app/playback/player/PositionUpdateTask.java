/*
 * A TimerTask that, on each run, hands e.g.a.d.a.r0 a new PositionUpdateCoroutine bound to itself,
 * together with MainDispatcherLoader.b; the coroutine reaches the player through playerHolder.
 */
package app.playback.player;

import d.a.a.MainDispatcherLoader;

import java.util.TimerTask;

public final class PositionUpdateTask extends TimerTask {

    public final ExoPlaybackPlayer playerHolder;

    public PositionUpdateTask(ExoPlaybackPlayer playerHolder) {
        this.playerHolder = playerHolder;
    }

    @Override
    public void run() {
        e.g.a.d.a.r0(e.g.a.d.a.c(), MainDispatcherLoader.b, null, new PositionUpdateCoroutine(null, this), 2, null);
    }
}
