package ui.timer;

import com.cyvotra.libraries.pinunlock.components.PinKeyboardView;
import com.cyvotra.libraries.pinunlock.controllers.DeletePinActivity;

import java.util.TimerTask;

/**
 * Resets the delete screen's PIN keyboard. On a java.util.Timer this runs on the timer's thread,
 * so the reset itself is posted to the UI thread.
 */
public final class DeletePinHideTask extends TimerTask {
    public final DeletePinActivity activity;

    public DeletePinHideTask(DeletePinActivity deletePinActivity) {
        this.activity = deletePinActivity;
    }

    @Override
    public void run() {
        PinKeyboardView pinKeyboardView = this.activity.pinKeyboardView;
        pinKeyboardView.post(pinKeyboardView::reset);
    }
}
