/*
 * Builds a leanback card that inflates the more_card layout into itself, is focusable and has a
 * transparent background. setMoreText writes the card's label into more_text_view. findCachedView
 * keeps found views in a lazily created map from id to view.
 */
package app.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvotra.cloudgallery.R;

import androidx.leanback.widget.BaseCardView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class MoreCardView extends BaseCardView {

    /**
     * Created on first use by findCachedView, so it stays null until that method is called.
     */
    public HashMap viewCache;

    public MoreCardView(Context context) {
        super(context, null, R.attr.baseCardViewStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.more_card, this);
        setFocusable(true);
        setBackgroundResource(android.R.color.transparent);
    }

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int i) {
        // Creating the map lazily means a card that never calls findCachedView never allocates it.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        // A view that findViewById cannot find is stored as null, so the next call for that id
        // searches again.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final void setMoreText(String str) {
        TextView textView = (TextView) findViewById(R.id.more_text_view);
        // Throws if more_text_view is missing from the inflated layout, rather than failing later
        // on setText.
        Intrinsics.checkExpressionValueIsNotNull(textView, "moreTextView");
        textView.setText(str);
    }
}
