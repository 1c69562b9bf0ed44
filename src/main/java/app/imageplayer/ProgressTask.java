/*
 * TimerTask that setProgressTimer runs about every 33 ms. Each tick adds 33 ms to the player's
 * position; once the position reaches the duration it stops the timer and launches
 * OnCompleteAction on the main dispatcher.
 */
package app.imageplayer;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.TimerTask;

public final class ProgressTask extends TimerTask {
	public final BaseImagePlayer player;

	public ProgressTask(BaseImagePlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		BaseImagePlayer player = this.player;
		// With the default 7000 ms duration the check first passes on tick 213, at 7029 ms, so the
		// position can pass the duration by up to 32 ms.
		if ((player.mPositionMs += 33L) >= player.getOptions().durationMs) {
			// Cancelling inside run stops later ticks while this run still finishes.
			player.cancelProgressTimer();
			// Notify completion from a coroutine
			final CoroutineScope scope = CoroutineScopeKt.MainScope();
			CoroutineDispatcher dispatcher = Dispatchers.getDefault();
			// Launching on the main dispatcher makes the listener run on the main thread rather
			// than the timer thread.
			BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new OnCompleteAction(player, null));
		}

	}
}
