/*
 * Connects a DualMediaPlayer to the leanback PlayerAdapter contract. Player events reach the host
 * callback through five listener fields. State queries go to the player, or to the engine it
 * selects. next and previous pull items from a circular cursor. setMediaItem is the central step:
 * it stores the item, attaches the listeners, resets the player and loads the item into it, moves
 * the cursor, then notifies the callback. Subclasses hold the player through getPlayer and
 * setPlayer, and every step re-reads it rather than caching it.
 */
package app.imageplayer;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import app.album.model.MediaItem;
import app.controllers.settings.CircularCursor;

import androidx.leanback.media.PlayerAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter between a DualMediaPlayer and the PlayerAdapter callbacks. Every query returns false or 0 while no
 * media item or no player is set.
 */
public abstract class BaseMediaItemPlayerAdapter extends PlayerAdapter {
  /**
   * A null item is the "nothing loaded" state; every query except pause, seekTo and the transport
   * helpers checks it first.
   */
  public MediaItem mediaItem;
  /**
   * Optional; next and previous read from it, and setMediaItem moves it to the current item.
   */
  public CircularCursor<MediaItem> itemNavigator;
  /**
   * Kept with the timer below so stopTimer can cancel both; both are null while progress updates
   * are off.
   */
  public TimerTask positionTimer;
  public Timer positionTimerThread;
  /**
   * The percent is ignored; the callback reads the buffered position back through
   * getBufferedPosition.
   */
  public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.
    OnBufferingUpdateListener() {
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
      PlayerAdapter.Callback callback = BaseMediaItemPlayerAdapter.this.getCallback();

      if (callback != null) {
        callback.onBufferedPositionChanged(BaseMediaItemPlayerAdapter.this);
      }
    }
  };
  /**
   * The player's foreground flag is reported as the buffering state.
   */
  public DualMediaPlayer.StateListener stateListener = new DualMediaPlayer.StateListener() {
    @Override
    public void onStateChanged(MediaPlayer mp, boolean isForeground) {
      // A null player makes this throw before any callback runs.
      if (mp == null) {
        Intrinsics.checkNotNullParameter(mp, "mp");
        throw null;
      }

      PlayerAdapter.Callback callback = BaseMediaItemPlayerAdapter.this.getCallback();

      if (callback != null) {
        callback.onBufferingStateChanged(BaseMediaItemPlayerAdapter.this, isForeground);
      }
    }
  };
  /**
   * The play state change is reported before completion, so the host sees playback stopped before
   * it handles the end.
   */
  public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.
    OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      PlayerAdapter.Callback callback = BaseMediaItemPlayerAdapter.this.getCallback();

      if (callback != null) {
        callback.onPlayStateChanged(BaseMediaItemPlayerAdapter.this);
      }

      PlayerAdapter.Callback callback2 = BaseMediaItemPlayerAdapter.this.getCallback();

      if (callback2 != null) {
        callback2.onPlayCompleted(BaseMediaItemPlayerAdapter.this);
      }
    }
  };
  /**
   * Buffering is cleared before the prepared notice, so the host does not see a prepared player
   * still marked as buffering.
   */
  public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
    @Override
    public void onPrepared(MediaPlayer mp) {
      PlayerAdapter.Callback callback = BaseMediaItemPlayerAdapter.this.getCallback();

      if (callback != null) {
        callback.onBufferingStateChanged(BaseMediaItemPlayerAdapter.this, false);
      }

      PlayerAdapter.Callback callback2 = BaseMediaItemPlayerAdapter.this.getCallback();

      if (callback2 != null) {
        callback2.onPreparedStateChanged(BaseMediaItemPlayerAdapter.this);
      }
    }
  };
  /**
   * The bitmap is not passed on; the callback only learns that metadata changed and must query for
   * it.
   */
  public DualMediaPlayer.FrameListener frameListener = new DualMediaPlayer.FrameListener() {
    @Override
    public void onFrameReady(Bitmap bitmap) {
      PlayerAdapter.Callback callback = BaseMediaItemPlayerAdapter.this.getCallback();

      if (callback != null) {
        callback.onMetadataChanged(BaseMediaItemPlayerAdapter.this);
      }
    }
  };

  public abstract DualMediaPlayer getPlayer();

  public abstract void setPlayer(DualMediaPlayer player);

  @Override
  public long getSupportedActions() {
    return 496L;
  }

  @Override
  public boolean isPlaying() {
    if (mediaItem == null) {
      return false;
    } else {
      DualMediaPlayer player = getPlayer();
      return player != null ? player.isPlaying() : false;
    }
  }

  @Override
  public boolean isPrepared() {
    if (mediaItem == null) {
      return false;
    } else {
      DualMediaPlayer player = getPlayer();
      boolean prepared;
      // Prepared needs the player's own item as well as ours, and is answered by the engine that
      // selectPlayer returns.
      if (player != null && player.mItem != null) {
        PlayerEngine engine = player.selectPlayer();
        if (engine != null) {
          prepared = engine.isPrepared();
        } else {
          prepared = false;
        }
      } else {
        prepared = false;
      }

      return prepared;
    }
  }

  @Override
  public void play() {
    // Callbacks still fire when the player is null, so the host refreshes its play state and
    // position anyway.
    if (mediaItem != null && !isPlaying()) {
      DualMediaPlayer player = getPlayer();
      if (player != null) {
        player.start();
      }

      PlayerAdapter.Callback callback = getCallback();

      if (callback != null) {
        callback.onPlayStateChanged(this);
      }

      PlayerAdapter.Callback callback2 = getCallback();

      if (callback2 != null) {
        callback2.onCurrentPositionChanged(this);
      }
    }

  }

  @Override
  public void pause() {
    // Unlike play, there is no item or playing check; pausing an idle player still notifies the
    // host.
    DualMediaPlayer player = getPlayer();
    if (player != null) {
      player.pause();
    }

    PlayerAdapter.Callback callback = getCallback();

    if (callback != null) {
      callback.onPlayStateChanged(this);
    }
  }

  @Override
  public void seekTo(long position) {
    DualMediaPlayer player = getPlayer();
    if (player != null) {
      // The player takes an int, so the long millisecond position is narrowed.
      player.seekTo((int) position);
    }
  }

  @Override
  public void setProgressUpdatingEnabled(boolean active) {
    if (active) {
      // Stopping first keeps a repeated enable from leaving an earlier timer running.
      this.stopTimer();
      // Reports the playback position every 33 ms
      Timer timer = new Timer("BaseMediaItemPlayerAdapter", false);
      TimerTask task = new PositionTimerTask(this);
      // Zero delay makes the first report immediate; the timer thread is not a daemon, so it lives
      // until cancelled.
      timer.schedule(task, 0L, 33L);
      this.positionTimer = task;
      this.positionTimerThread = timer;
    } else {
      this.stopTimer();
    }

  }

  public final void destroy() {
    // Teardown order matters: setMediaItem(null) still fires the metadata, play-state and buffered
    // callbacks and moves the cursor before the callback and navigator are dropped. Any exception
    // skips the remaining steps without notice.
    try {
      this.stopTimer();
      DualMediaPlayer player = getPlayer();
      if (player != null) {
        player.release();
      }

      this.setPlayer(null);
      this.setMediaItem(null);
      this.clearListeners();
      this.setCallback(null);
      this.itemNavigator = null;
    }
    catch (Exception ignored) {
    }

  }

  @Override
  public long getBufferedPosition() {
    if (mediaItem == null) {
      return 0L;
    } else {
      DualMediaPlayer player = getPlayer();
      long bufferedPosition;
      // Same gating as isPrepared; with no engine the buffered position is 0.
      if (player != null && player.mItem != null) {
        PlayerEngine engine = player.selectPlayer();
        if (engine != null) {
          bufferedPosition = engine.getBufferedPosition();
        } else {
          bufferedPosition = 0L;
        }
      } else {
        bufferedPosition = 0L;
      }

      return bufferedPosition;
    }
  }

  @Override
  public long getCurrentPosition() {
    if (mediaItem == null) {
      return 0L;
    } else {
      DualMediaPlayer player = getPlayer();
      return player != null ? player.getCurrentPosition() : 0L;
    }
  }

  @Override
  public long getDuration() {
    if (mediaItem == null) {
      return 0L;
    } else {
      DualMediaPlayer player = getPlayer();
      return player != null ? player.getDuration() : 0L;
    }
  }

  @Override
  public void fastForward() {
    // Jumps 10 s only if the target is already buffered: at 5000 with 20000 buffered it seeks to
    // 15000, at 15000 it does nothing. With nothing buffered it never seeks.
    long forwardPosition = this.getCurrentPosition() + 10000L;
    long bufferedPosition = this.getBufferedPosition();
    if (forwardPosition < bufferedPosition) {
      this.seekTo(forwardPosition);
    }

  }

  @Override
  public void rewind() {
    // Clamped at the start: from 4000 the target -6000 becomes 0.
    long backPosition = this.getCurrentPosition() - 10000L;
    if (backPosition < 0L) {
      backPosition = 0L;
    }

    this.seekTo(backPosition);
  }

  @Override
  public void next() {
    CircularCursor<MediaItem> navigator = itemNavigator;
    // With no navigator the item becomes null, so the following play() does nothing.
    setMediaItem(navigator != null ? navigator.next() : null);
    this.play();
  }

  @Override
  public void previous() {
    CircularCursor<MediaItem> navigator = itemNavigator;
    // Same rule as next, stepping backwards.
    setMediaItem(navigator != null ? navigator.previous() : null);
    this.play();
  }

  @Override
  public void onDetachedFromHost() {
    // After this the listener fields are null, so a later setMediaItem would attach null
    // listeners.
    this.destroy();
  }

  public final void stopTimer() {
    // Does nothing when no timer is set, and swallows any exception so teardown continues.
    try {
      TimerTask timerTask = positionTimer;
      if (timerTask != null) {
        timerTask.cancel();
      }
      // The task's timer goes with it, so its thread ends.
      if (positionTimerThread != null) {
        positionTimerThread.cancel();
      }

      this.positionTimer = null;
      this.positionTimerThread = null;
    } catch (Exception ignored) {
    }
  }

  public final void clearListeners() {
    // Each listener is detached from the player before our own fields are nulled.
    DualMediaPlayer player = this.getPlayer();
    if (player != null) {
      player.setOnBufferingUpdateListener(null);
    }

    player = this.getPlayer();
    if (player != null) {
      player.listener = null;
    }

    player = this.getPlayer();
    if (player != null) {
      player.setOnCompletionListener(null);
    }

    player = this.getPlayer();
    if (player != null) {
      player.setOnPreparedListener(null);
    }

    player = this.getPlayer();
    if (player != null) {
      player.frameListener = null;
    }

    // These fields are never rebuilt, so clearing them ends event forwarding for this adapter.
    this.bufferingListener = null;
    this.stateListener = null;
    this.completionListener = null;
    this.preparedListener = null;
    this.frameListener = null;
  }

  public final void setMediaItem(MediaItem mediaItem) {
    this.mediaItem = mediaItem;
    // Listeners are attached on every call, so a newly set player picks them up with its first
    // item.
    DualMediaPlayer player = this.getPlayer();
    if (player != null) {
      player.setOnBufferingUpdateListener(this.bufferingListener);
    }

    player = this.getPlayer();
    if (player != null) {
      player.listener = this.stateListener;
    }

    player = this.getPlayer();
    if (player != null) {
      player.setOnCompletionListener(this.completionListener);
    }

    player = this.getPlayer();
    if (player != null) {
      player.setOnPreparedListener(this.preparedListener);
    }

    player = this.getPlayer();
    if (player != null) {
      player.frameListener = this.frameListener;
    }

    player = this.getPlayer();
    if (player != null) {
      // The item is set before reset and loadMedia, so the load uses the new item; a null item is
      // pushed to the player too.
      player.mItem = this.mediaItem;
      player.reset();
      player.loadMedia();
    }

    CircularCursor<MediaItem> navigator = this.itemNavigator;
    if (navigator != null) {
      // Move the cursor to the entry matching the current item
      navigator.moveToFirst(new Function1<MediaItem, Boolean>() {
        @Override
        public Boolean invoke(MediaItem it) {
          String currentId;
            // A null element in the cursor throws.
            if (it == null) {
                Intrinsics.checkNotNullParameter(it, "it");
                throw null;
            } else {
                String itemId = it.id;
                MediaItem current = BaseMediaItemPlayerAdapter.this.mediaItem;
                if (current != null) {
                    currentId = current.id;
                } else {
                    currentId = null;
                }

                // Matches by id; when the current item is null, currentId is null and an element
                // whose id is null matches.
                return Intrinsics.areEqual(itemId, currentId);
            }
        }
      });
    }

    // Three notices in order: metadata, play state, buffered position.
    PlayerAdapter.Callback callback = getCallback();
    if (callback != null) {
      callback.onMetadataChanged(this);
    }

    callback = getCallback();
    if (callback != null) {
      callback.onPlayStateChanged(this);
    }

    callback = getCallback();
    if (callback != null) {
      callback.onBufferedPositionChanged(this);
    }
  }
}
