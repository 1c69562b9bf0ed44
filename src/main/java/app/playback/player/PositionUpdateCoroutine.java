/*
 * Coroutine body run for each PositionUpdateTask tick, reading and updating state on the task's
 * ExoPlaybackPlayer. It reads exoPlayer.l(), and only when that differs from the stored
 * bufferPercent does it store the value and pass it, with exoPlayer.p(), to
 * listener3.onProgressChanged. It then cancels the progress timer once the stored value reaches
 * exoPlayer.q() and q() is positive.
 */
package app.playback.player;

import app.imageplayer.PlayerEngine;

import d.a.CoroutineScope;

import e.g.a.a.n;
import e.g.a.a.o0;

import i.Unit;
import i.m.Continuation;
import i.m.j.a.SuspendLambda;
import i.o.b.Function2;
import i.o.c.Intrinsics;

public final class PositionUpdateCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;

    public final PositionUpdateTask task;

    public PositionUpdateCoroutine(Continuation completion, PositionUpdateTask task) {
        super(2, completion);
        this.task = task;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.e("completion");
            throw null;
        }
        PositionUpdateCoroutine coroutine = new PositionUpdateCoroutine(completion, this.task);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PositionUpdateCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e.g.a.d.a.V0(obj);

        n exoPlayer = this.task.playerHolder.exoPlayer;
        Intrinsics.b(exoPlayer, "exoPlayer");
        int bufferPercent = exoPlayer.l();

        // For example, stored 40 and read 40 gives no callback; read 55 stores 55, and a listener,
        // if set, receives 55.
        if (this.task.playerHolder.bufferPercent != bufferPercent) {
            this.task.playerHolder.bufferPercent = bufferPercent;
            PlayerEngine.Listener mListener = this.task.playerHolder.listener3;

            if (mListener != null) {
                o0 exoPlayer2 = this.task.playerHolder.exoPlayer;
                Intrinsics.b(exoPlayer2, "exoPlayer");
                mListener.onProgressChanged(bufferPercent, exoPlayer2.p());
            }
        }

        // For example, stored 100 with q() at 100 cancels the timer; while q() is 0 or less it is
        // never cancelled here, so ticks continue.
        if (this.task.playerHolder.bufferPercent >= this.task.playerHolder.exoPlayer.q()) {
            if (this.task.playerHolder.exoPlayer.q() > 0) {
                this.task.playerHolder.cancelProgressTimer();
            }
        }

        return Unit.a;
    }
}
