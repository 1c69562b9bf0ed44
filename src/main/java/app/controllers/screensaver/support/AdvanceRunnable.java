/*
 * Runnable that calls showCurrent on its ScreenSaver; ScreenSaver keeps one as advanceTask, which
 * is posted to move the slideshow on.
 */
package app.controllers.screensaver.support;

public final class AdvanceRunnable implements Runnable {
    public final ScreenSaver screenSaver;

    public AdvanceRunnable(ScreenSaver screenSaver1) {
        screenSaver = screenSaver1;
    }

    @Override
    public final void run() {
        screenSaver.showCurrent();
    }
}
