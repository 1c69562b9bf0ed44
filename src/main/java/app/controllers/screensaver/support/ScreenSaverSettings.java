/*
 * Holds, in final fields, the slideshow delay in milliseconds, the Point resolution requested for
 * each image and a clock position string. A null resolution or position fails the Kotlin parameter
 * check, while any timeout value is accepted.
 */
package app.controllers.screensaver.support;

import android.graphics.Point;

import kotlin.jvm.internal.Intrinsics;

/**
 * Settings used by the screensaver
 */
public final class ScreenSaverSettings {
    public final long timeoutMillis;
    public final Point resolution;
    public final String clockPosition;

    public ScreenSaverSettings(long timeout, Point res, String position) {

        if (res == null) {
            Intrinsics.checkNotNullParameter(res, "resolution");
            throw null;
        }
        if (position == null) {
            Intrinsics.checkNotNullParameter(position, "clockPosition");
            throw null;
        }


        timeoutMillis = timeout;
        resolution = res;
        clockPosition = position;
    }

}
