/*
 * Extends the leanback image card with a selected flag that callers set through setCardSelected.
 */
package app.ui.card;

import android.content.Context;

import androidx.leanback.widget.ImageCardView;

import kotlin.jvm.internal.Intrinsics;

public final class SelectableCardView extends ImageCardView {
    /**
     * Only setCardSelected changes this value; it starts false.
     */
    public boolean selected;

    public SelectableCardView(Context context) {
        super(context);
        // A null context raises an exception naming the "context" parameter.
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
    }

    public final void setCardSelected(boolean z) {
        selected = z;
    }
}
