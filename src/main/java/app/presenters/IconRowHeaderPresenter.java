package app.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.items.IconItem;

import com.cyvotra.cloudgallery.R;

import g.m.k.h0;
import g.m.k.n1;
import g.m.k.r1;
import g.m.k.t1;

import i.o.c.g_2;

/**
 * Row header presenter that shows the icon of an {@link IconItem} header.
 */
public final class IconRowHeaderPresenter extends t1 {

    /**
     * Binds the header icon. The icon is set and made visible only when the header is an IconItem
     * with a non-null iconResId. Otherwise the icon view's current image and visibility are left
     * as they were.
     */
    @Override
    public void c(n1.a viewHolder, Object item) {
        if (viewHolder == null) {
            g_2.e("viewHolder");
            throw null;
        }
        if (item == null) {
            g_2.e("item");
            throw null;
        }
        super.c(viewHolder, item);
        final h0 rowHeader = ((r1) item).a;

        final View rootView = viewHolder.e;
        g_2.b(rootView, "rootView");
        // Set on every bind, so a reused root view is always focusable in touch mode.
        rootView.setFocusableInTouchMode(true);

        final ImageView iconView = rootView.findViewById(R.id.row_header_icon);
        if (iconView != null && rowHeader instanceof IconItem) {
            final IconItem iconItem = (IconItem) rowHeader;
            try {
                if (iconItem!=null && iconItem.iconResId != null) {
                    iconView.setImageResource(iconItem.iconResId);
                    iconView.setVisibility(View.VISIBLE);
                }
            }
            catch(Exception e) { }
        }
    }

    @Override
    public n1.a d(ViewGroup parent) {
        if (parent == null) {
            g_2.e("parent");
            throw null;
        }
        final Context context = parent.getContext();
        // Inflated with no parent; the returned holder wraps this view.
        final View view = LayoutInflater.from(context).inflate(R.layout.icon_row_header, null);
        final t1.a vh = new t1.a(view);
        i( vh, 0f );
        return vh;
    }

    @Override
    public void e(n1.a viewHolder) {
        if (viewHolder == null) {
            g_2.e("viewHolder");
            throw null;
        }
        final View rootView = viewHolder.e;
        if (rootView != null) {
            final ImageView iconView = rootView.findViewById(R.id.row_header_icon);
            if (iconView != null) {
                iconView.setImageDrawable(null);
            }
        }
        super.e(viewHolder);
    }
}
