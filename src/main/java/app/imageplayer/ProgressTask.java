package app.imageplayer;

import d.a.a.n;
import d.a.c0;
import d.a.m0;
import d.a.y;

import java.util.TimerTask;

public final class ProgressTask extends TimerTask {
	public final BaseImagePlayer player;

	public ProgressTask(BaseImagePlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		BaseImagePlayer player = this.player;
		// Runs on the timer thread and adds one 33 ms period per tick. A 7000 ms clip ends on tick
		// 213, at 7029 ms.
		if ((player.mPositionMs += 33L) >= player.getOptions().durationMs) {
			// Cancelled before completion is posted, so completion is sent only once.
			player.cancelProgressTimer();
			// Notify completion from a coroutine
			final c0 scope = e.g.a.d.a.c();
			y dispatcher = m0.a;
			e.g.a.d.a.r0(scope, n.b, null, new OnCompleteAction(player, null), 2, null);
		}

	}
}
