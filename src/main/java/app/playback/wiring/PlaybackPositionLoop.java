package app.playback.wiring;

import app.imageplayer.PlayerEngine;

import d.a.c0;

import e.g.a.a.n;
import e.g.a.a.o0;

import i.k_2;
import i.m.d_2;
import i.m.j.a.h_2;
import i.o.b.p;

public final class PlaybackPositionLoop extends h_2 implements p<c0, d_2<? super k_2>, Object> {

    public c0 scope;

    public final PlaybackPositionTask task;

    @Override
    public final Object invokeSuspend(Object $result) {
        e.g.a.d.a.V0($result);

        ExoMediaPlayerAdapter mediaPlayer = this.task.playbackTracker;
        n exo = mediaPlayer.exoPlayer;
        int newState = exo.l();

        // The listener fires only when the value changes, so repeated equal readings stay silent.
        if (mediaPlayer.bufferingProgress != newState) {
            mediaPlayer.bufferingProgress = newState;
            PlayerEngine.Listener listener = mediaPlayer.listener2;
            if (listener != null) {
                o0 exo2 = mediaPlayer.exoPlayer;
                listener.onProgressChanged(newState, exo2.p());
            }
        }

        // Polling stops only when the value reaches q() and q() is positive. A q() of 0 keeps the
        // task running, although 0 >= 0.
        if (mediaPlayer.bufferingProgress >= task.playbackTracker.exoPlayer.q()) {
            o0 exo3 = this.task.playbackTracker.exoPlayer;
            if (exo3.q() > 0) {
                this.task.playbackTracker.cancelBufferingTask();
            }
        }

        return k_2.a;
    }

    @Override
    public final d_2<k_2> create(Object value, d_2<?> completion) {
        // Each launch gets a fresh instance carrying its own scope.
        PlaybackPositionLoop loop = new PlaybackPositionLoop(completion, this.task);
        loop.scope = (c0) value;
        return (d_2<k_2>) (d_2) loop;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Builds a new instance and runs its body immediately with a unit result.
        return ((PlaybackPositionLoop) (Object) this.create(value, (d_2) completion)).invokeSuspend(k_2.a);
    }

    public PlaybackPositionLoop(d_2 $completion, PlaybackPositionTask task) {
        super(2, $completion);
        this.task = task;
    }
}
