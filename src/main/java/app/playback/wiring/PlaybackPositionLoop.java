/*
 * Coroutine body launched by PlaybackPositionTask on each timer tick. It reads ExoPlayer's
 * buffered percentage through the task's ExoMediaPlayerAdapter, reports any change to the
 * adapter's listener, and cancels the polling task once buffering is complete. The adapter's
 * bufferingProgress field carries the last reported percentage from one tick to the next.
 */
package app.playback.wiring;

import app.imageplayer.PlayerEngine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;


public final class PlaybackPositionLoop extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public CoroutineScope scope;

    public final PlaybackPositionTask task;

    /**
     * throwOnFailure rethrows if the coroutine was resumed with a failure. The body has no
     * suspension point, so each pass runs to completion in one step.
     */
    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);

        ExoMediaPlayerAdapter mediaPlayer = this.task.playbackTracker;
        ExoPlayer exo = mediaPlayer.exoPlayer;
        int newState = exo.getBufferedPercentage();

        // Only changes are reported. Readings of 40 then 40 send nothing, while 40 then 60 calls
        // onProgressChanged(60, buffered position).
        if (mediaPlayer.bufferingProgress != newState) {
            mediaPlayer.bufferingProgress = newState;
            PlayerEngine.Listener listener = mediaPlayer.listener;
            if (listener != null) {
                SimpleExoPlayer exo2 = mediaPlayer.exoPlayer;
                listener.onProgressChanged(newState, exo2.getBufferedPosition());
            }
        }

        // Polling stops only when the buffer reaches 100 percent and the position is positive; a
        // position of 0 keeps the task running.
        if (mediaPlayer.bufferingProgress >= 100) {
            SimpleExoPlayer exo3 = this.task.playbackTracker.exoPlayer;
            if (exo3.getCurrentPosition() > 0) {
                this.task.playbackTracker.cancelBufferingTask();
            }
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        PlaybackPositionLoop loop = new PlaybackPositionLoop(completion, this.task);
        loop.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) loop;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        return ((PlaybackPositionLoop) (Object) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public PlaybackPositionLoop(Continuation $completion, PlaybackPositionTask task) {
        super(2, $completion);
        this.task = task;
    }
}
