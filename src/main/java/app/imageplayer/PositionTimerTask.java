package app.imageplayer;

import d.a.a.n;
import d.a.c0;
import d.a.m0;
import d.a.y;

import java.util.TimerTask;

/**
 * Each timer tick launches a fresh PositionTickCoroutine rather than calling back directly.
 */
public final class PositionTimerTask extends TimerTask {
  public final BaseMediaItemPlayerAdapter owner;

  @Override
  public void run() {
    // Launches a coroutine that reports the current position
    c0 scope = e.g.a.d.a.c();
    y dispatcher = m0.a;
    e.g.a.d.a.r0(scope, n.b, null, new PositionTickCoroutine(null, this), 2, null);
  }

  public PositionTimerTask(BaseMediaItemPlayerAdapter owner) {
    super();
    this.owner = owner;
  }
}
