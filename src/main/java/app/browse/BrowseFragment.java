/*
 * Builds the leanback browse screen. It has a rows adapter that SourcesObserver rebuilds whenever
 * the media-source LiveData changes, and a WorkInfoObserver that shows the progress bar while
 * tagged sync work runs. onCreate wires presenters, adapters, observers and the PageRow fragment
 * factory in one pass. The sources header, settings header and add action are built once there and
 * handed to SourcesObserver, which re-adds them on every update. The click listener then routes
 * cards to the account, add-account or settings screens. onDestroy detaches the listener and drops
 * the observer, so a later onCreate builds a new one.
 */
package app.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.cyvotra.cloudgallery.R;
import app.album.model.MediaSource;
import app.cards.IconCardPresenter;
import app.presenters.MediaSourceCardPresenter;
import com.cyvotra.cloudgallery.app.controllers.auth.account.AccountActivity;
import com.cyvotra.cloudgallery.app.controllers.auth.account.AddAccountActivity;
import app.controllers.rows.MediaSourceRowFactory;
import com.cyvotra.cloudgallery.app.controllers.settings.SettingsActivity;

import app.ui.card.model.DefaultTitledImage;
import app.ui.card.model.TitledImage;
import app.ui.items.IconItem;
import app.viewmodels.MediaSourceListViewModel;
import app.viewmodels.PlaybackViewModel;
import com.cyvotra.cloudgallery.premium_features.settings.PremiumSettingsActivity;

import java.util.List;
import java.util.Objects;

/**
 * Browse screen listing the media sources and the settings actions.
 */
public final class BrowseFragment extends BrowseSupportFragment implements OnItemViewClickedListener {

    public static final int DEFAULT_STATE;

    /**
     * Receives each media-source list and rewrites both rowsAdapter and the sources row's item
     * adapter.
     */
    public Observer<List<MediaSource>> sourcesObserver;

    /**
     * Top-level rows of the screen; SourcesObserver replaces its whole contents with setItems, so
     * rows added anywhere else are dropped on the next update.
     */
    public ArrayObjectAdapter rowsAdapter;

    public WorkManager workManager;

    public PlaybackViewModel featuresViewModel;

    public MediaSourceListViewModel mediaViewModel;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models come from the activity's ViewModelProvider, so they outlive this
        // fragment and are shared with other fragments of the same activity.
        featuresViewModel = new ViewModelProvider(requireActivity()).get(PlaybackViewModel.class);
        mediaViewModel = new ViewModelProvider(requireActivity()).get(MediaSourceListViewModel.class);

        setTitle(getString(R.string.browse_title));
        setHeadersTransitionOnBackEnabled(true);
        setHeadersState(HEADERS_HIDDEN);
        setHeaderPresenterSelector(new BrowsePresenterSelector());

        ListRowPresenter listRowPresenter = new NoSelectionPresenter();
        listRowPresenter.setKeepChildForeground(false);
        rowsAdapter = new ArrayObjectAdapter(listRowPresenter);
        setAdapter(rowsAdapter);

        // The sources row mixes MediaSource cards with the DefaultTitledImage add action, so its
        // presenter is chosen by the item's class.
        ClassPresenterSelector sourcesPresenterSelector = new ClassPresenterSelector();
        sourcesPresenterSelector.addClassPresenter(MediaSource.class, new MediaSourceCardPresenter(requireActivity()));
        sourcesPresenterSelector.addClassPresenter(DefaultTitledImage.class, new IconCardPresenter(requireActivity()));
        ArrayObjectAdapter sourcesAdapter = new ArrayObjectAdapter(sourcesPresenterSelector);

        ArrayObjectAdapter headersAdapter = new ArrayObjectAdapter(new IconCardPresenter(requireActivity()));

        String sourcesTitle = getString(R.string.header_sources);
        ListRow sourceHeaderItem = new ListRow(new IconItem(998L, sourcesTitle, R.drawable.ic_accounts_outline), sourcesAdapter);
        String settingsTitle = getString(R.string.header_settings);
        Integer settingsIcon = R.drawable.ic_settings_outline;
        ListRow settingsHeaderItem = new ListRow(new IconItem(999L, settingsTitle, settingsIcon), headersAdapter);

        // Only the settings action goes into its row here; SourcesObserver appends the add action
        // after the sources on each update.
        DefaultTitledImage settingsAction = new DefaultTitledImage(getString(R.string.action_settings), "ic_settings_white");
        DefaultTitledImage addAction = new DefaultTitledImage(getString(R.string.action_add), "ic_add_white");
        headersAdapter.add(settingsAction);

        // The LiveData is cached on the activity-scoped view model, so a recreated fragment
        // observes the same stream instead of asking the repository again.
        LiveData<List<MediaSource>> mediaSources = mediaViewModel.mediaSourcesLiveData;
        if (mediaSources == null) {
            mediaSources = mediaViewModel.mediaRepository.getAllMediaSourcesLiveData();
            mediaViewModel.mediaSourcesLiveData = mediaSources;
        }
        // Reused while set; onDestroy sets it back to null.
        if (sourcesObserver == null) {
            sourcesObserver = new SourcesObserver<>(this, addAction, sourceHeaderItem, settingsHeaderItem, sourcesAdapter);
        }
        mediaSources.observe(this, sourcesObserver);
        setOnItemViewClickedListener(this);

        Activity activity = requireActivity();
        WorkManagerImpl workManagerImpl = WorkManagerImpl.getInstance(activity.getApplicationContext());
        workManager = workManagerImpl;
        // Sync jobs tagged with this string drive the progress bar through WorkInfoObserver.
        LiveData workInfos = workManagerImpl.getWorkInfosByTagLiveData("TAG_SYNC_MEDIA_ITEM_SOURCE");
        workInfos.observe(this, new WorkInfoObserver<>(this));

        // PageRows created by SourcesObserver get their main fragment from MediaSourceRowFactory.
        getMainFragmentRegistry().registerFragment(PageRow.class, new MediaSourceRowFactory());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Aligns the headers grid to its high edge; any exception while reaching the headers
        // fragment or its grid is discarded, so resume still completes.
        try {
            getHeadersSupportFragment().getVerticalGridView().setWindowAlignment(BaseGridView.WINDOW_ALIGN_HIGH_EDGE);
        } catch (Exception ex) {}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        setOnItemViewClickedListener(null);
        sourcesObserver = null;
        super.onDestroy();
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof TitledImage) {
            String title = ((TitledImage) item).title;
            // Actions are told apart by their localized titles, so the add and settings labels
            // must stay distinct strings. The add flow starts from the activity, so its result for
            // request code 2 goes to the activity, not this fragment.
            if (Objects.equals(title, getString(R.string.action_add))) {
                Intent intent = new Intent(getContext(), AddAccountActivity.class);
                requireActivity().startActivityForResult(intent, 2);
            } else if (Objects.equals(title, getString(R.string.action_settings))) {
                Activity activity = requireActivity();
                // Waits on the entitlement Single before choosing the premium or the standard
                // settings screen.
                Intent intent =
                        featuresViewModel.billingRepository.premiumUpgradeEntitledSingle().blockingGet()
                                ? new Intent(activity, PremiumSettingsActivity.class)
                                : new Intent(activity, SettingsActivity.class);
                activity.startActivity(intent);
            }
        } else if (item instanceof MediaSource) {
            MediaSource source = (MediaSource) item;
            // The account screen gets the source's type, id, display name and token as extras;
            // request code 3 is started from the fragment, so the fragment's result callback
            // receives it.
            Intent intent = new Intent(getContext(), AccountActivity.class);
            intent.putExtra("EXTRA_SOURCE_TYPE", source.sourceType);
            intent.putExtra("EXTRA_ACCOUNT_NAME", source.id);
            intent.putExtra("EXTRA_DISPLAY_NAME", source.displayName);
            intent.putExtra("EXTRA_PROFILE_PICTURE", source.token);
            startActivityForResult(intent, 3);
        }
    }
}
