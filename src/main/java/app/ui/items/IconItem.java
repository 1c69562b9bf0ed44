package app.ui.items;

import g.m.k.h0;

/**
 * iconResId may be null; the row header presenter then sets no icon.
 */
public class IconItem extends h0 {
    public final Integer iconResId;

    public IconItem(long headerId, String name, Integer iconResId) {
        super(headerId, name);
        this.iconResId = iconResId;
    }
}
