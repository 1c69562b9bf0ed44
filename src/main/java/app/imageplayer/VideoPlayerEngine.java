/*
 * Engine variant that can also draw video onto a given SurfaceView.
 */
package app.imageplayer;

import android.view.SurfaceView;

public abstract class VideoPlayerEngine extends PlayerEngine {
   public abstract void setDisplay(SurfaceView display);
}
