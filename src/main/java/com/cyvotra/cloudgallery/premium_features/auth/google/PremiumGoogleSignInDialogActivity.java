/*
 * Hosts the Google sign-in dialog and routes its outcomes to the sign-in processing screen.
 * onCreate places a GoogleSignInDialogFragment at the root of the content view, or re-attaches a
 * restored one, and obtains the AccountsViewModel. The dialog's callbacks start the platform
 * account chooser under request 2 or a browser OAuth request under request 3, show the privacy
 * notice, or cancel. A successful result for 2 or 3 becomes an intent to
 * GoogleProcessingSignInActivity under request 1, and a successful result for any other code is
 * handed back to this activity's caller before it finishes.
 */
package com.cyvotra.cloudgallery.premium_features.auth.google;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.auth.google.GoogleSignInDialogFragment;
import app.premium.PremiumFeaturesActivity;
import app.viewmodels.AccountsViewModel;

import com.cyvotra.cloudgallery.app.controllers.auth.google.GoogleProcessingSignInActivity;
import com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis.GoogleApisClient;

import androidx.leanback.app.GuidedStepSupportFragment;

public final class PremiumGoogleSignInDialogActivity extends PremiumFeaturesActivity implements GoogleSignInDialogFragment.ActionListener {

   public AccountsViewModel accountsViewModel;

   @Override
   public void onSignInWithGoogle() {
      try {
         // Both branches limit the chooser to Google accounts and pass the same OAuth scope string
         // as the token type; API 23 and up use the overload without the always-prompt flag, and
         // older releases pass false for it.
         if(Build.VERSION.SDK_INT >= 23) {
            this.startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, "oauth2:profile email https://www.googleapis.com/auth/photoslibrary.readonly", null, null), 2);
         } else {
            this.startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, "oauth2:profile email https://www.googleapis.com/auth/photoslibrary.readonly", null, null), 2);
         }
      } catch (Exception e) {
         // The account chooser could not be started; nothing else is done.
      }

   }

   @Override
   public void onSignInWithBrowser() {
      // The browser flow's result arrives in onActivityResult under request code 3.
      this.startActivityForResult(GoogleApisClient.Companion.createOauthRedirectClient().createRequestTokenIntent(this), 3);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      GoogleSignInDialogFragment googleSignDialogFragment = null;
      // A new fragment is built only on first creation; after recreation the fragment manager
      // brings back the existing one.
      if(savedInstanceState == null) {
         googleSignDialogFragment = new GoogleSignInDialogFragment();
         googleSignDialogFragment.actionListener = this;
         GuidedStepSupportFragment.addAsRoot(this, googleSignDialogFragment, android.R.id.content);
      } else {
         // A restored dialog still points at the destroyed activity.
         for (androidx.fragment.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GoogleSignInDialogFragment) {
               ((GoogleSignInDialogFragment) fragment).actionListener = this;
            }
         }
      }

      ViewModel viewModel = new ViewModelProvider(this).get(AccountsViewModel.class);
      this.accountsViewModel = (AccountsViewModel)viewModel;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Any result other than RESULT_OK, cancellation included, is ignored for every request
      // code, and the activity stays open.
      if(resultCode != RESULT_OK) {
         return;
      }

      Intent new_intent;
      switch(requestCode) {
         case 2:
            // The chooser's extras, which carry the chosen account's name and type, are copied
            // whole onto the new intent; a null data leaves it with no extras.
            new_intent = new Intent("ACTION_HANDLE_CHOSEN_ACCOUNT", data != null?data.getData():null, this, GoogleProcessingSignInActivity.class);
            Bundle data_extras = null;
            if(data != null) {
               data_extras = data.getExtras();
            }

            new_intent.replaceExtras(data_extras);
            break;
         case 3:
            // Only the returned data URI is forwarded; the browser result's extras are dropped.
            new_intent = new Intent("ACTION_HANDLE_AUTH_TOKEN", data != null?data.getData():null, this, GoogleProcessingSignInActivity.class);
            break;
         // Reached with RESULT_OK for request 1, the processing screen, so its result and data
         // become this activity's result.
         default:
            this.setResult(resultCode, data);
            this.finish();
            return;
      }

      this.startActivityForResult(new_intent, 1);
   }

   @Override
   public void onShowPrivacyPolicy() {
      AccountsViewModel viewModel = this.accountsViewModel;
      if(viewModel != null) {
         Intent privacyIntent = viewModel.createPrivacyNoticeIntent(this);
         this.startActivity(privacyIntent);
      } else {
         throw new IllegalStateException("lateinit property accountsViewModel has not been initialized");
      }

   }

   @Override
   public void onCancel() {
      // Cancelling reports RESULT_CANCELED to the caller.
      this.setResult(RESULT_CANCELED);
      this.finish();
   }
}
