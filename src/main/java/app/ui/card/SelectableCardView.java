package app.ui.card;

import android.content.Context;

import g.m.k.j0;

import i.o.c.g_2;

public final class SelectableCardView extends j0 {
    public boolean selected;

    public SelectableCardView(Context context) {
        super(context);
        if (context == null) {
            g_2.e("context");
            throw null;
        }
    }

    /**
     * Only stores the flag; nothing in this class redraws the card.
     */
    public final void setCardSelected(boolean z) {
        selected = z;
    }
}
