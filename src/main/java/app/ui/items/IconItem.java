/*
 * Header item that carries an optional icon drawable resource id; null means no icon is shown.
 */
package app.ui.items;

import androidx.leanback.widget.HeaderItem;

public class IconItem extends HeaderItem {
    public final Integer iconResId;

    public IconItem(long headerId, String name, Integer iconResId) {
        super(headerId, name);
        this.iconResId = iconResId;
    }
}
