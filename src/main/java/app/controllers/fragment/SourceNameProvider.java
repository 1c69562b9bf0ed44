/*
 * Adapts a BackgroundFragment to BackgroundUrlProvider. Each getUrl call returns whatever the
 * fragment's getSourceName gives at that moment.
 */
package app.controllers.fragment;

import app.background.BackgroundManagerUpdater.BackgroundUrlProvider;

public final class SourceNameProvider implements BackgroundUrlProvider {
    public final BackgroundFragment backgroundFragment;

    public SourceNameProvider(BackgroundFragment backgroundFragment) {
        this.backgroundFragment = backgroundFragment;
    }

    @Override
    public String getUrl() {
        return backgroundFragment.getSourceName();
    }
}
