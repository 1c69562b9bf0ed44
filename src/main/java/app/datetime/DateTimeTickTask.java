/*
 * A TimerTask whose every run calls displayCurrentTime on the given CurrentDateTimeView, on the
 * Timer's own thread.
 */
package app.datetime;

import com.cyvotra.cloudgallery.ui.CurrentDateTimeView;

import java.util.TimerTask;

public final class DateTimeTickTask extends TimerTask {

    public final CurrentDateTimeView dateTimeView;

    public DateTimeTickTask(CurrentDateTimeView dateTimeView) {
        this.dateTimeView = dateTimeView;
    }

    @Override
    public void run() {
        this.dateTimeView.displayCurrentTime();
    }
}
