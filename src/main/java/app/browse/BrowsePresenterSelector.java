/*
 * Gives every header item a new IconRowHeaderPresenter on each call, whatever the item's type.
 */
package app.browse;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import app.presenters.IconRowHeaderPresenter;

public final class BrowsePresenterSelector extends PresenterSelector {
    @Override
    public Presenter getPresenter(Object item) {
        return new IconRowHeaderPresenter();
    }
}
