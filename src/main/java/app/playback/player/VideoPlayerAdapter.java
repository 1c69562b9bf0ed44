/*
 * Media item adapter whose player is a VideoSourceProvider created from the context at
 * construction. getPlayer returns that provider until setPlayer is called, and null after any such
 * call.
 */
package app.playback.player;

import android.content.Context;

import app.imageplayer.BaseMediaItemPlayerAdapter;
import app.imageplayer.DualMediaPlayer;

public final class VideoPlayerAdapter extends BaseMediaItemPlayerAdapter {

    public DualMediaPlayer player;

    public VideoPlayerAdapter(Context context) {
        super();
        player = new VideoSourceProvider(context);
    }

    @Override
    public DualMediaPlayer getPlayer() {
        return player;
    }

    // The argument is ignored; the reference is only cleared.
    @Override
    public void setPlayer(DualMediaPlayer player) {
        this.player = null;
    }
}
