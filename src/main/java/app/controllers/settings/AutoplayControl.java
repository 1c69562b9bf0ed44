/*
 * Two-state autoplay toggle for a leanback playback controls row; it starts in the on state.
 */
package app.controllers.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyvotra.cloudgallery.R;

import androidx.leanback.widget.PlaybackControlsRow;

public final class AutoplayControl extends PlaybackControlsRow.MultiAction {
    public AutoplayControl(Context context) {
        super(R.id.lb_control_autoplay);
        Drawable d = context.getDrawable(R.drawable.ic_autoplay_on);
        Drawable d2 = context.getDrawable(R.drawable.ic_autoplay_off);

        // Index 0 pairs the on drawable with the on label and index 1 pairs the off ones, so both
        // arrays must keep the same order.
        setDrawables(new Drawable[] {d, d2});

        setIndex(0);

        setLabels(new String[] {
                context.getString(R.string.action_autoplay_on),
                context.getString(R.string.action_autoplay_off)
        });
        setIndex(0);
    }
}
