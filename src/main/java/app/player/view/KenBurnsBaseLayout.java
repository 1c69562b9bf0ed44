/*
 * Frame layout base for views exposing an image view and a video surface view, both supplied by
 * subclasses.
 */
package app.player.view;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class KenBurnsBaseLayout extends FrameLayout {
   public abstract ImageView getImageView();

   public abstract SurfaceView getVideoView();

   public KenBurnsBaseLayout(Context context) {
      super(context);
   }
}
