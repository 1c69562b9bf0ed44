/*
 * Shows a progress screen while a Google sign-in result is finished in the background. onCreate
 * picks one of two paths from the intent action: an account chosen in the account picker, or a
 * redirect URI carrying an auth code. Each path sets the title and shows the progress bar, then
 * runs a coroutine through runBlocking on a new thread, passing this activity.
 * launchAccountResultHandler and launchCancelHandler post GoogleSignInSuccess or
 * GoogleSignInFailure onto the main dispatcher, so they can be called from that worker thread. The
 * three view fields are assigned in onCreate, and the helper methods need them set.
 */
package com.cyvotra.cloudgallery.app.controllers.auth.google;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis.GoogleApisClient;

import app.album.model.MediaSource;
import app.auth.google.AuthCodeCoroutineKt;
import app.auth.google.ChosenAccountCoroutineKt;
import app.auth.google.GoogleSignInFailure;
import app.auth.google.GoogleSignInSuccess;

import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class GoogleProcessingSignInActivity extends androidx.fragment.app.FragmentActivity {
    /**
     * These view fields are assigned in onCreate and are null before it, so setTitleText and
     * setProgressVisible only work after onCreate.
     */
    public TextView titleTextView;
    public TextView subtitleView;
    public ProgressBar progressBar;

    /**
     * Launches on a fresh MainScope with the main dispatcher, so the failure handler runs on the
     * UI thread whichever thread calls this.
     */
    public final void launchCancelHandler() {
        BuildersKt.launch(CoroutineScopeKt.MainScope(), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new GoogleSignInFailure(this, null));
    }

    /**
     * Same as the cancel path, but it hands the given mediaSource to GoogleSignInSuccess, which
     * runs on the main dispatcher.
     */
    public final void launchAccountResultHandler(MediaSource mediaSource) {
        BuildersKt.launch(CoroutineScopeKt.MainScope(), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new GoogleSignInSuccess(this, mediaSource, null));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_google_processing_sign_in);

        this.titleTextView = (TextView) findViewById(R.id.activity_google_processing_sign_in_title);
        this.subtitleView = (TextView) findViewById(R.id.activity_google_processing_sign_in_subtitle);
        this.progressBar = (ProgressBar) findViewById(R.id.activity_google_processing_sign_in_progress_bar);

        // With no action the bare layout stays on screen and no background work starts.
        String action = getIntent().getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case "ACTION_HANDLE_CHOSEN_ACCOUNT":
                // GoogleSignInDialogActivity copies the account picker's extras onto this intent,
                // and "authAccount" holds the chosen account name that is shown as the subtitle.
                String email = getIntent().getStringExtra("authAccount");

                String title = getString(R.string.google_processing_sign_in_working_title);
                setTitleText(title);

                // A missing account name throws NullPointerException here, before the subtitle is
                // set or any thread is started.
                Objects.requireNonNull(email);
                this.subtitleView.setText(email);

                setProgressVisible(true);

                // runBlocking blocks its thread until the coroutine completes, so it runs on a
                // separate thread to keep the main thread free.
                new Thread(() -> {
                    try {
                        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> ChosenAccountCoroutineKt.handleChosenAccountCoroutine(this, continuation));
                    } catch (InterruptedException e) {
                    }
                }).start();

                break;
            case "ACTION_HANDLE_AUTH_TOKEN":
                // The whole redirect URI, query included, goes to the auth-code coroutine; this is
                // null if the intent has no data.
                String fullUri = getIntent().getDataString();
                title = getString(R.string.google_processing_sign_in_working_title);
                setTitleText(title);

                setProgressVisible(true);

                // The client is built on the main thread and captured by the worker lambda below.
                GoogleApisClient client = GoogleApisClient.Companion.createOauthRedirectClient();
                new Thread(() -> {
                    try {
                        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> AuthCodeCoroutineKt.handleAuthCodeCoroutine(this, client, fullUri, continuation));
                    } catch (InterruptedException e) {
                    }
                }).start();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar also gives up its layout space.
     */
    public final void setProgressVisible(boolean visible) {
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setTitleText(String name) {
        titleTextView.setText(name);
    }
}
