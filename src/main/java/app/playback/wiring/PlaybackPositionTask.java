/*
 * TimerTask that, each time its timer fires, launches a PlaybackPositionLoop coroutine on the main
 * dispatcher to refresh the adapter's buffering progress.
 */
package app.playback.wiring;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.TimerTask;

/**
 * Launches {@link PlaybackPositionLoop} to report the player's buffered progress.
 */
public final class PlaybackPositionTask extends TimerTask {

    public final ExoMediaPlayerAdapter playbackTracker;

    @Override
    public void run() {
        CoroutineScope scope = CoroutineScopeKt.MainScope();
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new PlaybackPositionLoop(null, this));
    }

    public PlaybackPositionTask(ExoMediaPlayerAdapter playbackTracker) {
        super();
        this.playbackTracker = playbackTracker;
    }
}
