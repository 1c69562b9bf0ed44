package app.controllers.settings;

import android.app.Activity;
import android.os.Bundle;

import app.viewmodels.MediaItemViewModel;
import app.album.model.MediaEntity;

import d.a.c0;
import d.a.m0;

import g.m.d.n;
import g.n.d0;

import i.o.c.g_2;

public class SettingsFragment extends n {

    public MediaItemViewModel viewModel;
    public MediaEntity sourceSelection;

    @Override
    public void N(Bundle savedInstanceState) {
        super.N(savedInstanceState);

        // Each N call obtains the view model again for this fragment.
        viewModel = new d0(this).a(MediaItemViewModel.class);

        Activity activity = m0();
        g_2.b(activity, "requireActivity()");
        // Null when the launching intent has no EXTRA_SOURCE; a value that is not a MediaEntity
        // fails the cast.
        sourceSelection = (MediaEntity) activity.getIntent().getSerializableExtra(
            "EXTRA_SOURCE");

        c0 viewScope = e.g.a.d.a.a(m0.b_3);
        e.g.a.d.a.r0(viewScope, null, null, new PlaybackSyncCoroutine(this, null), 3, null);
    }

    @Override
    public void R() {
        g.m.f.d_2.a hostCallback = this.Y;
        if (hostCallback != null) {
            ((g.m.f.c) hostCallback).a.l(null);
        }
        G = true;

        // After R, sourceSelection and viewModel are null and must not be used.
        sourceSelection = null;
        viewModel = null;
    }

    @Override
    public void S() {
        n0 = null;
        o0 = null;
        G = true;
        // Subclass hook that runs last in S.
        onSetupOptions();
    }

    public void onSetupOptions() {
    }
}
