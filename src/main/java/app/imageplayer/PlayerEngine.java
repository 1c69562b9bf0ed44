/*
 * Abstract playback backend. Subclasses implement position, duration and state queries, transport
 * control, and preparing a source path with a callback run once it is prepared. The optional
 * listener receives progress and state changes, and audio control does nothing unless overridden.
 */
package app.imageplayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class PlayerEngine {
   public Listener listener;

   public abstract long getBufferedPosition();

   public abstract long getCurrentPosition();

   public abstract long getDuration();

   public abstract boolean isPlaying();

   public abstract boolean isPrepared();

   public abstract void pause();

   public abstract void release();

   public abstract void reset();

   public abstract void seekTo(int position);

   public abstract void start();

   public abstract void stop();

   public abstract void prepareSource(String path, Function0<Unit> onPrepared);

   public void setListener(Listener listener) {
      this.listener = listener;
   }

   /**
    * No-op by default; engines that can mute override it.
    */
   public void setAudioEnabled(boolean enable) {
   }

   public interface Listener {
      void onProgressChanged(int progressPercent, long duration);

      void onStateChanged(int state);
   }
}
