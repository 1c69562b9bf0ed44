/*
 * Handles the redirect intent of an Instagram sign-in. Only an intent with action
 * ACTION_HANDLE_AUTH_TOKEN and a data string proceeds; anything else cancels and finishes at once.
 * The redirect string is handed to tokenResponseCoroutine, run with runBlocking on a new thread so
 * the main thread keeps drawing the progress screen. launchReauthHandler starts
 * InstagramFailureTask on the main dispatcher for the given activity.
 */
package com.cyvotra.cloudgallery.app.controllers.auth.instagram;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.auth.instagram.InstagramFailureTask;
import app.auth.instagram.TokenResponseCoroutineKt;
import app.processing.ProcessingBaseActivity;
import app.viewmodels.AccountsViewModel;

import com.cyvotra.cloudgallery.R;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Exchanges the code of the Instagram authorization redirect for the account, then answers with
 * the account extras (InstagramSuccessTask) or cancels (InstagramFailureTask).
 */
public final class InstagramProcessingSignInActivity extends ProcessingBaseActivity {

    public AccountsViewModel accountsViewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountsViewModel = new ViewModelProvider(this).get(AccountsViewModel.class);
        String authenticationResponse = getIntent().getDataString();
        if ("ACTION_HANDLE_AUTH_TOKEN".equals(getIntent().getAction()) && authenticationResponse != null) {
            showTitle(getString(R.string.google_processing_sign_in_working_title));
            setProgressVisible(true);
            // runBlocking blocks only this new thread until the coroutine completes.
            new Thread(() -> {
                try {
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> TokenResponseCoroutineKt.tokenResponseCoroutine(this, authenticationResponse, continuation));
                } catch (InterruptedException e) {
                }
            }).start();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public static final void launchReauthHandler(InstagramProcessingSignInActivity activity) {
        BuildersKt.launch(CoroutineScopeKt.MainScope(), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new InstagramFailureTask(activity, null));
    }
}
