/*
 * Media item player adapter whose player is a DualMediaPlayer field. The constructor starts it
 * with a new PlaybackComponents, and setPlayer can replace it.
 */
package app.playback.wiring;

import android.content.Context;

import app.imageplayer.BaseMediaItemPlayerAdapter;
import app.imageplayer.DualMediaPlayer;

public final class PlayerHost extends BaseMediaItemPlayerAdapter {

    public DualMediaPlayer playerComponent;

    @Override
    public void setPlayer(DualMediaPlayer player) {
        this.playerComponent = player;
    }

    @Override
    public DualMediaPlayer getPlayer() {
        return this.playerComponent;
    }

    public PlayerHost(Context context) {
        this.playerComponent = new PlaybackComponents(context);
    }
}
