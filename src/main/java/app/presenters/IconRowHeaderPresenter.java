/*
 * Inflates a header layout with an icon slot and binds it in three steps: the base class binds the
 * header, the view is made focusable in touch mode, then the row's icon is shown if its header is
 * an IconItem carrying a resource id. Unbinding clears the image before the base class unbinds, so
 * a recycled header starts without an icon.
 */
package app.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.items.IconItem;

import com.cyvotra.cloudgallery.R;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Row header presenter that shows the icon of an {@link IconItem} header.
 */
public final class IconRowHeaderPresenter extends RowHeaderPresenter {

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (viewHolder == null) {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            throw null;
        }
        if (item == null) {
            Intrinsics.checkNotNullParameter(item, "item");
            throw null;
        }
        super.onBindViewHolder(viewHolder, item);
        // The item must be a Row; any other type throws ClassCastException here.
        final HeaderItem rowHeader = ((Row) item).getHeaderItem();

        final View rootView = viewHolder.view;
        Intrinsics.checkExpressionValueIsNotNull(rootView, "rootView");
        rootView.setFocusableInTouchMode(true);

        final ImageView iconView = rootView.findViewById(R.id.row_header_icon);
        if (iconView != null && rowHeader instanceof IconItem) {
            final IconItem iconItem = (IconItem) rowHeader;
            // Errors from setting the image are caught and ignored, leaving the icon view as it
            // was; a null iconResId also skips it.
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
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (parent == null) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            throw null;
        }
        final Context context = parent.getContext();
        // Inflating with a null root means layout params declared on the layout's root are not
        // applied.
        final View view = LayoutInflater.from(context).inflate(R.layout.icon_row_header, null);
        final RowHeaderPresenter.ViewHolder vh = new RowHeaderPresenter.ViewHolder(view);
        // Starts the new header at select level 0, the unselected look.
        setSelectLevel( vh, 0f );
        return vh;
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        if (viewHolder == null) {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            throw null;
        }
        final View rootView = viewHolder.view;
        if (rootView != null) {
            final ImageView iconView = rootView.findViewById(R.id.row_header_icon);
            if (iconView != null) {
                iconView.setImageDrawable(null);
            }
        }
        super.onUnbindViewHolder(viewHolder);
    }
}
