/*
 * List-row presenter with a focus zoom factor of 2 and the default select effect turned off.
 */
package app.browse;

import androidx.leanback.widget.ListRowPresenter;

public final class NoSelectionPresenter extends ListRowPresenter {
    public NoSelectionPresenter() {
        super(2);
    }

    @Override
    public boolean isUsingDefaultListSelectEffect() {
        return false;
    }
}
