package com.cyvotra.cloudgallery.ui.auth.google;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis.GoogleApisClient;

import concurrency.DispatcherProvider;

import googleauth.HandleAuthTokenTask;
import googleauth.HandleChosenAccountTask;
import googleauth.MainThreadResultTask;
import googleauth.MainThreadTask;

import java.util.Objects;

import mainthread.MainDispatcherHolder;

import signin.SignInResult;

import support.CoroutineSupport;

public final class GoogleProcessingSignInActivity extends Activity {
    public TextView titleTextView;
    public TextView subtitleTextView;
    public ProgressBar progressBar;

    public static final void runMainThreadTask(GoogleProcessingSignInActivity activity) {
        CoroutineSupport.launch(CoroutineSupport.defaultScope(), MainDispatcherHolder.dispatcher, 0,
                new MainThreadTask(activity, null), 2);
    }

    public static final void runMainThreadResultTask(GoogleProcessingSignInActivity activity, SignInResult result) {
        CoroutineSupport.launch(CoroutineSupport.defaultScope(), MainDispatcherHolder.dispatcher, 0,
                new MainThreadResultTask(activity, result, null), 2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_google_processing_sign_in);

        this.titleTextView = (TextView) findViewById(R.id.activity_google_processing_sign_in_title);
        this.subtitleTextView = (TextView) findViewById(R.id.activity_google_processing_sign_in_subtitle);
        this.progressBar = (ProgressBar) findViewById(R.id.activity_google_processing_sign_in_progress_bar);

        String action = getIntent().getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case "ACTION_HANDLE_CHOSEN_ACCOUNT":
                String email = getIntent().getStringExtra("authAccount");

                String title = getString(R.string.google_processing_sign_in_working_title);
                setTitleText(title);

                Objects.requireNonNull(email);
                this.subtitleTextView.setText(email);

                setProgressVisible(true);

                CoroutineSupport.launch(CoroutineSupport.defaultScope(), DispatcherProvider.background, 0,
                        new HandleChosenAccountTask(this, null), 2);

                break;
            case "ACTION_HANDLE_AUTH_TOKEN":
                String fullUri = getIntent().getDataString();
                title = getString(R.string.google_processing_sign_in_working_title);
                setTitleText(title);

                setProgressVisible(true);

                GoogleApisClient client = GoogleApisClient.Companion.createOauthRedirectClient();
                CoroutineSupport.launch(CoroutineSupport.defaultScope(), DispatcherProvider.background, 0,
                        new HandleAuthTokenTask(this, client, fullUri, null), 2);
        }
    }

    public final void setProgressVisible(boolean visible) {
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setTitleText(String name) {
        titleTextView.setText(name);
    }
}
