/*
 * Holds the autoplay and blur flags, both of which can change after construction, together with a
 * fixed Options reference from the caller.
 */
package app.controllers.settings;

import app.imageplayer.BaseImagePlayer.Options;

public final class PlaybackOptions {
    public boolean autoplayEnabled;
    public boolean blurEnabled;
    public final Options listener;

    public PlaybackOptions(boolean autoplayEnabled, boolean blurEnabled, Options listener) {
        this.autoplayEnabled = autoplayEnabled;
        this.blurEnabled = blurEnabled;
        this.listener = listener;
    }
}
