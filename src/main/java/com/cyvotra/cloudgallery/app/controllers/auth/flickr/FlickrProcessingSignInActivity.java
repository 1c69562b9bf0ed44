/*
 * Completes a Flickr sign-in once the browser callback arrives, while showing a progress screen.
 * onCreate reads the saved request token and the callback URI from the intent. It then runs the
 * token exchange on a plain background thread, because exchange blocks until the view model's
 * suspend call finishes. startProcessing launches a main-thread coroutine that runs either the
 * success or the failure block, depending on whether a MediaSource came back.
 */
package com.cyvotra.cloudgallery.app.controllers.auth.flickr;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.album.model.MediaSource;
import app.processing.ProcessingBaseActivity;

import com.cyvotra.cloudgallery.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.auth.flickr.FlickrSignInFailure;
import app.auth.flickr.FlickrSignInSuccess;

import kotlinx.coroutines.Dispatchers;

import oauth.model.OAuthResult;

import kotlinx.coroutines.CoroutineScopeKt;

import app.viewmodels.AccountsViewModel;

public final class FlickrProcessingSignInActivity extends ProcessingBaseActivity {

  public AccountsViewModel signInViewModel;

  /**
   * Same value as the result code passed to setResult when the intent lacks a token or callback
   * URI, which is Android's RESULT_CANCELED.
   */
  public static final int resultCanceled = 0;

  public FlickrProcessingSignInActivity() {
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    signInViewModel = new ViewModelProvider(this).get(AccountsViewModel.class);
    String action = getIntent().getAction();
    if (action != null) {
      // Both the hash check and the exact equals must pass; any other action, or none, leaves the
      // activity open with no work started.
      if (action.hashCode() == -1862655696 && action.equals("ACTION_HANDLE_AUTH_TOKEN")) {
        try {
          // Both values are required: the request token saved before the browser step, and the
          // full callback URI from the intent data.
          OAuthResult requestToken = (OAuthResult) this.getIntent().getParcelableExtra("EXTRA_REQUEST_TOKEN");
          String accessTokenUri = this.getIntent().getDataString();
          if (accessTokenUri != null && requestToken != null) {
            String workingTitle = getString(R.string.google_processing_sign_in_working_title);
            this.showTitle(workingTitle);
            this.setProgressVisible(true);
            // exchange blocks its caller, so it runs off the main thread; its result, possibly
            // null, is handed to startProcessing.
            new Thread(() -> startProcessing(this, exchange(requestToken, accessTokenUri))).start();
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

  private MediaSource exchange(OAuthResult requestToken, String accessTokenUri) {
    try {
      // runBlocking holds this worker thread until handleFlickrRequestTokenResponse resumes the
      // continuation with a MediaSource.
      return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
              signInViewModel.handleFlickrRequestTokenResponse(requestToken, accessTokenUri, continuation));
    } catch (Exception e) {
      // Any exception becomes null, which startProcessing turns into the failure path instead of
      // crashing the worker thread.
      return null;
    }
  }

  public static final void startProcessing(FlickrProcessingSignInActivity activity, MediaSource mediaSource) {
    // A null mediaSource selects FlickrSignInFailure, otherwise FlickrSignInSuccess; both run on
    // the main dispatcher so they can touch the activity's views.
    BuildersKt.launch(CoroutineScopeKt.MainScope(), Dispatchers.getMain(), CoroutineStart.DEFAULT,
            mediaSource != null ? new FlickrSignInSuccess(activity, mediaSource, null) : new FlickrSignInFailure(activity, null));
  }
}
