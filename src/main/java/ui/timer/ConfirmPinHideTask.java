package ui.timer;

import com.cyvotra.libraries.pinunlock.components.PinKeyboardView;
import com.cyvotra.libraries.pinunlock.controllers.ConfirmPinActivity;

import java.util.TimerTask;

/**
 * Resets the confirm screen's PIN keyboard. On a java.util.Timer this runs on the timer's thread,
 * so the reset itself is posted to the UI thread.
 */
public final class ConfirmPinHideTask extends TimerTask {
    public final ConfirmPinActivity activity;

    public ConfirmPinHideTask(ConfirmPinActivity confirmPinActivity) {
        this.activity = confirmPinActivity;
    }

    @Override
    public void run() {
        PinKeyboardView pinKeyboardView = this.activity.pinKeyboardView;
        pinKeyboardView.post(pinKeyboardView::reset);
    }
}
