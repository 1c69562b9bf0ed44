/*
 * Two-state toggle for the blurred background in a leanback playback controls row; it starts at
 * index 0, the enabled state.
 */
package app.controllers.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyvotra.cloudgallery.R;

import androidx.leanback.widget.PlaybackControlsRow;

public final class BlurredBackgroundControl extends PlaybackControlsRow.MultiAction {
    public BlurredBackgroundControl(Context context) {
        super(R.id.lb_control_autoplay);

        Drawable blurredEnabled = context.getDrawable(R.drawable.ic_blurred_background_on);
        Drawable blurredDisabled = context.getDrawable(R.drawable.ic_blurred_background_off);

        // Drawables and labels are matched by index, 0 for enabled and 1 for disabled. Reordering
        // one array without the other would show the wrong icon or label.
        setDrawables(new Drawable[] {blurredEnabled, blurredDisabled});

        setIndex(0);

        setLabels(new String[] {
                context.getString(R.string.action_blurred_background_on),
                context.getString(R.string.action_blurred_background_off)
        });
        setIndex(0);
    }
}
