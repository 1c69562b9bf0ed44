/*
 * Timer task for the adapter's progress updates; each run hands one position report to a coroutine
 * on the main dispatcher.
 */
package app.imageplayer;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.TimerTask;

public final class PositionTimerTask extends TimerTask {
  public final BaseMediaItemPlayerAdapter owner;

  @Override
  public void run() {
    // Launches a coroutine that reports the current position
    CoroutineScope scope = CoroutineScopeKt.MainScope();
    CoroutineDispatcher dispatcher = Dispatchers.getDefault();
    // Reporting runs on the main dispatcher, not on the timer thread.
    BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new PositionTickCoroutine(null, this));
  }

  public PositionTimerTask(BaseMediaItemPlayerAdapter owner) {
    super();
    this.owner = owner;
  }
}
