/*
 * Implements the l2 overrides on a CustomTitleView, putting the badge drawable and the title text
 * into its image view and text view. Each setter hides its view when given null and shows it
 * otherwise, and does nothing when that view is missing.
 */
package app.controllers.fragment.title;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.cloudgallery.app.controllers.leanback.titleviews.CustomTitleView;

import g.m.k.l2;

import java.util.Objects;

public final class CustomTitleViewHolder extends l2 {
    public final CustomTitleView titleView;

    public CustomTitleViewHolder(CustomTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public View a() {
        CustomTitleView customTitleView = titleView;
        int flags = CustomTitleView.flags;
        // Throws a NullPointerException if the holder was built with a null title view.
        Objects.requireNonNull(customTitleView);
        // this title view has no search affordance
        return null;
    }

    @Override
    public void c(Drawable drawable) {
        CustomTitleView customTitleView = titleView;

        ImageView imageView = customTitleView.mBadgeImageView;
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
            // A null drawable sets the badge to GONE, so it takes no layout space.
            imageView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void e(CharSequence charSequence) {
        CustomTitleView customTitleView = titleView;

        TextView textView = customTitleView.mTitleTextView;
        if (textView != null) {
            textView.setText(charSequence);
            // A null title collapses the text view in the same way.
            textView.setVisibility(charSequence != null ? View.VISIBLE : View.GONE);
        }
    }
}
