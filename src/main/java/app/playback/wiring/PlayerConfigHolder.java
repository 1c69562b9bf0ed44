/*
 * Image player that keeps its options in a plain field, so getOptions returns whatever setOptions
 * last stored, starting with the Options the constructor built.
 */
package app.playback.wiring;

import android.content.Context;

import app.imageplayer.BaseImagePlayer;

/** Image player whose options start with the background blur turned off. */
public final class PlayerConfigHolder extends BaseImagePlayer {

    public BaseImagePlayer.Options config;

    @Override
    public BaseImagePlayer.Options getOptions() {
        return config;
    }

    @Override
    public void setOptions(BaseImagePlayer.Options config) {
        this.config = config;
    }

    /**
     * Each holder gets its own Options instance, so changing one holder's options leaves every
     * other holder's options unchanged.
     */
    public PlayerConfigHolder(Context context) {
        super(context);
        BaseImagePlayer.Options config = new BaseImagePlayer.Options();
        config.blurBackground = false;
        this.config = config;
    }
}
