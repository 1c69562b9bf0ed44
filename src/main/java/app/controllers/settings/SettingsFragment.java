/*
 * Playback fragment that, when created, gets a MediaItemViewModel, reads the source selection from
 * the hosting activity's intent and starts playbackSyncCoroutine on the IO dispatcher. onDestroy
 * clears both fields again.
 */
package app.controllers.settings;

import android.app.Activity;
import android.os.Bundle;

import app.viewmodels.MediaItemViewModel;
import app.album.model.MediaEntity;

import androidx.leanback.app.PlaybackSupportFragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public class SettingsFragment extends PlaybackSupportFragment {

    public MediaItemViewModel viewModel;
    public MediaEntity sourceSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each onCreate call obtains the view model again for this fragment.
        viewModel = new ViewModelProvider(this).get(MediaItemViewModel.class);

        Activity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // getSerializableExtra returns null when EXTRA_SOURCE is absent, which leaves
        // sourceSelection null. An extra of any other Serializable type throws ClassCastException
        // on this cast.
        sourceSelection = (MediaEntity) activity.getIntent().getSerializableExtra(
            "EXTRA_SOURCE");

        // The coroutine runs in a new scope on Dispatchers.IO, so playbackSyncCoroutine runs off
        // the main thread and receives this fragment.
        CoroutineScope viewScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        BuildersKt.launch(viewScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            (scope, continuation) -> PlaybackSyncCoroutineKt.playbackSyncCoroutine(this, continuation));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After onDestroy, sourceSelection and viewModel are null and must not be used.
        sourceSelection = null;
        viewModel = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subclass hook that runs last in onDestroyView.
        onSetupOptions();
    }

    public void onSetupOptions() {
    }
}
