package app.imageplayer;

import android.view.View;

import app.player.view.KenBurnsBaseLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Completion callback for prepareSource. Mode 0 is passed with the mask player and mode 1 with the
 * image player. Mode 0 shows the video view over the image view; mode 1 shows the image view.
 */
public final class ShowImageAction extends Lambda<Unit> implements Function0<Unit> {

    public final int mode;
    public final Object player;


    public ShowImageAction(int mode, final Object player) {
        super(0);
        this.mode = mode;
        this.player = player;
		
    }
    @org.jetbrains.annotations.Nullable
    @Override
    public final Unit invoke() {
		Unit unit = Unit.INSTANCE;
		switch (mode) {
			case 0: {
				KenBurnsBaseLayout playerView = ((DualMediaPlayer) player).mPlayerView;
				if (playerView != null) {
					playerView.getImageView().setVisibility(View.GONE);
					playerView.getVideoView().setVisibility(View.VISIBLE);
				} else {
					// Returns null instead of Unit when no view is attached.
					unit = null;
				}
				return unit;
			}
			case 1: {
				KenBurnsBaseLayout playerView2 = ((DualMediaPlayer) player).mPlayerView;
				if (playerView2 != null) {
					playerView2.getImageView().setVisibility(View.VISIBLE);
					playerView2.getVideoView().setVisibility(View.GONE);
				} else {
					unit = null;
				}
				return unit;
			}
			// throw null raises a NullPointerException for any mode other than 0 or 1.
			default:
				throw null;
		}
    }
	
}
