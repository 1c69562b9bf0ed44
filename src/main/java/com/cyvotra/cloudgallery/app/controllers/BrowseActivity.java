/*
 * Hosts the browse screen in one fragment container, puts it behind a credentials prompt, and
 * stops background work when the screen is destroyed. onCreate adds BrowseFragment only on a fresh
 * start and fetches the shared CredentialsRepository. onResume asks that repository whether to
 * prompt and launches the prompt with request code 1. onActivityResult either marks the session
 * authenticated or shows the returned message and closes. onDestroy cancels three tagged
 * WorkManager jobs.
 */
package com.cyvotra.cloudgallery.app.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.repositories.security.CredentialsRepository;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.impl.WorkManagerImpl;

import app.browse.BrowseFragment;

import kotlin.jvm.internal.Intrinsics;

public final class BrowseActivity extends FragmentActivity {
    public CredentialsRepository credentialsRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browse);

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment, and replacing again would discard that restored instance.
        if (savedInstanceState == null) {
            BrowseFragment fragment = new BrowseFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, fragment);
            fragmentTransaction.commit();
        }

        CredentialsRepository.Companion companion = CredentialsRepository.Companion;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "this.applicationContext");
        // onResume and onActivityResult dereference this field, so it must be assigned here,
        // before either of them can run.
        credentialsRepository = companion.getInstance(applicationContext);
    }

    @Override
    public void onDestroy() {
        // cancelAllWorkByTag cancels every unfinished work request carrying the tag, so the token
        // refresh and both sync jobs stop together with this screen.
        WorkManagerImpl.getInstance(getApplicationContext()).cancelAllWorkByTag("TAG_REFRESH_TOKEN");
        WorkManagerImpl.getInstance(getApplicationContext()).cancelAllWorkByTag("TAG_SYNC_MEDIA_SOURCE");
        WorkManagerImpl.getInstance(getApplicationContext()).cancelAllWorkByTag("TAG_SYNC_MEDIA_ITEM_SOURCE");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the prompt launched from onResume.
        if (requestCode == 1) {
            // Any result other than RESULT_OK, a cancel included, closes the screen; if the prompt
            // sent a message in EXTRA_PIN_MESSAGE, it is toasted first.
            if (resultCode != Activity.RESULT_OK) {
                if (data != null) {
                    String text = data.getStringExtra("EXTRA_PIN_MESSAGE");
                    if (text != null) {
                        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                    }
                }
                finish();
            } else {
                credentialsRepository.setAuthenticated(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, so returning from the background can bring the prompt
        // back up.
        if (credentialsRepository.shouldAskForCredentials()) {
            credentialsRepository.launchCredentialsActivity(this, 1);
        }
    }

}
