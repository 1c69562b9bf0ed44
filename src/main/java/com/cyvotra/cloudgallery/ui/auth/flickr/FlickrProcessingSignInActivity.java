package com.cyvotra.cloudgallery.ui.auth.flickr;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import base.BaseProcessingActivity;

import com.cyvotra.cloudgallery.R;

import coroutines.CoroutineDispatchers;
import coroutines.SchedulerDispatcher;
import coroutines.Scope;

import flickrsignin.HandleAuthTokenTask;
import flickrsignin.StartProcessingTask;

import maindispatch.MainDispatcherHolder;

import oauth.RequestToken;

import support.KotlinSupport;

import viewmodels.AccountsViewModel;

public final class FlickrProcessingSignInActivity extends BaseProcessingActivity {

  public AccountsViewModel signInViewModel;

  public static final int resultCanceled = 0;

  public FlickrProcessingSignInActivity() {
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    signInViewModel = new ViewModelProvider(this).get(AccountsViewModel.class);
    String action = getIntent().getAction();
    if (action != null) {
      // The hash comparison only screens values; equals decides. A null action or any other action
      // does nothing and leaves the activity open.
      if (action.hashCode() == -1862655696 && action.equals("ACTION_HANDLE_AUTH_TOKEN")) {
        try {
          RequestToken requestToken = (RequestToken) this.getIntent().getParcelableExtra("EXTRA_REQUEST_TOKEN");
          String accessTokenUri = this.getIntent().getDataString();
          // Both the callback URI and the request token are required. If either is missing, the
          // activity finishes with result 0.
          if (accessTokenUri != null && requestToken != null) {
            String workingTitle = getString(R.string.google_processing_sign_in_working_title);
            this.setTitleText(workingTitle);
            this.setWorking(true);
            // The working state is shown before the token exchange starts on the background
            // dispatcher.
            KotlinSupport.launch(KotlinSupport.mainScope(), CoroutineDispatchers.background, 0, new HandleAuthTokenTask(this, requestToken, accessTokenUri, null), 2);
          } else {
            this.setResult(0);
            this.finish();
          }
        } catch (Exception e) {
          // Failures while reading the intent are ignored.
        }
      }
    }
  }

  public static final void startProcessing(FlickrProcessingSignInActivity activity) {
    Scope scope = KotlinSupport.mainScope();
    SchedulerDispatcher scheduler = CoroutineDispatchers.scheduler;
    KotlinSupport.launch(scope, MainDispatcherHolder.dispatcher, 0, new StartProcessingTask(activity, null), 2);
  }
}
