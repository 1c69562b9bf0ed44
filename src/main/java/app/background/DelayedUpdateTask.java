/*
 * A TimerTask that passes itself to the stored action when run; BackgroundManagerUpdater schedules
 * it once, 500 ms out.
 */
package app.background;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.TimerTask;

public final class DelayedUpdateTask extends TimerTask {

    public final Function1<TimerTask, Unit> action;

    public DelayedUpdateTask(Function1<TimerTask, Unit> action) {
        this.action = action;
    }

    @Override
    public void run() {
        this.action.invoke(this);
    }
}
