/*
 * Lets the user choose a media source and starts that source's sign-in activity, always with
 * request code 2. For Google, a blocking billing check picks the premium or free sign-in dialog.
 * Flickr and OneDrive open the same activity whatever the entitlement. When a sign-in returns
 * anything other than a cancel, an AccountManager response in the launching intent is given an
 * empty Bundle. The sign-in's result code and data are then passed back to this activity's caller.
 */
package com.cyvotra.cloudgallery.ui.auth.add_account;

import android.accounts.AccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.k_2;
import androidx.lifecycle.ViewModelProvider;

import addaccount.AddAccountFragment;

import com.cyvotra.cloudgallery.premium_features.ui.google.PremiumGoogleSignInDialogActivity;
import com.cyvotra.cloudgallery.ui.auth.flickr.FlickrSignInActivity;
import com.cyvotra.cloudgallery.ui.auth.google.GoogleSignInDialogActivity;

import java.util.Iterator;

import onedrive.OneDriveSignInActivity;

import sourcesignin.SourceSignInActivity;

import viewmodels.FeaturesViewModel;

public final class AddAccountActivity extends FragmentActivity implements AddAccountFragment.Listener {

  public FeaturesViewModel featuresViewModel;

  public AddAccountActivity() {
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On recreation the framework restores the fragment without this activity as its listener, so
    // the loop reattaches it to every restored AddAccountFragment.
    if (savedInstanceState == null) {
      AddAccountFragment addAccountFragment = new AddAccountFragment();
      addAccountFragment.listener = this;
      k_2.s0(this, addAccountFragment);
    } else {
      Iterable fragments = this.getSupportFragmentManager().getFragments();

      Iterator iterator = fragments.iterator();

      while (iterator.hasNext()) {
        Object element = iterator.next();
        if (element instanceof AddAccountFragment) {
          ((AddAccountFragment) element).listener = this;
        }
      }
    }
    // Read only in onSourceSelected, which runs after onCreate in response to a selection.
    featuresViewModel = new ViewModelProvider(this).get(FeaturesViewModel.class);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 2 covers every sign-in started from onSourceSelected.
    if (requestCode == 2) {
      // A cancelled sign-in keeps the chooser open so another source can be picked.
      if (resultCode == Activity.RESULT_CANCELED) {
        return;
      }
      if (this.getIntent().hasExtra("accountAuthenticatorResponse")) {
        // If we have been called from the AccountManager, set the result to the Bundle
        AccountAuthenticatorResponse response =
                (AccountAuthenticatorResponse) this.getIntent().getParcelableExtra("accountAuthenticatorResponse");
        Bundle extras = new Bundle();
        if (response != null) {
          // An AccountManager caller is told the add finished, with an empty Bundle as its result.
          response.onResult(extras);
        }
      }

      // The sign-in's code and data are passed through unchanged, so the caller sees exactly what
      // the sign-in activity returned.
      this.setResult(resultCode, data);
      this.finish();
    }

  }

  @Override
  public final void onSourceSelected(long sourceId) {
    // Ids map as 1 Google, 2 Flickr, 4 OneDrive and 5 the generic SourceSignInActivity, while 0
    // cancels; any other id, such as 3, does nothing.
    if (sourceId == 1L) {
      // blockingGet holds the calling thread until the billing repository emits its entitlement
      // value.
      Boolean premiumUpgradeEntitled = featuresViewModel.billingRepository.premiumUpgradeEntitledSingle().blockingGet();

      Intent googleAccountSignInIntent;

      if (premiumUpgradeEntitled) {
        // Premium sign in
        googleAccountSignInIntent = new Intent(this, PremiumGoogleSignInDialogActivity.class);
      } else {
        // Free sign in
        googleAccountSignInIntent = new Intent(this, GoogleSignInDialogActivity.class);
      }

      this.startActivityForResult(googleAccountSignInIntent, 2);
    } else if (sourceId == 2L) {
      Boolean premiumUpgradeEntitled = featuresViewModel.billingRepository.premiumUpgradeEntitledSingle().blockingGet();

      Intent flickrAccountSignInIntent;

      // Both branches build the same Flickr intent, so the entitlement value does not change the
      // target here.
      if (premiumUpgradeEntitled) {
        // Premium sign in
        flickrAccountSignInIntent = new Intent(this, FlickrSignInActivity.class);
      } else {
        // Free sign in
        flickrAccountSignInIntent = new Intent(this, FlickrSignInActivity.class);
      }

      this.startActivityForResult(flickrAccountSignInIntent, 2);
    } else if (sourceId == 4L) {
      Boolean premiumUpgradeEntitled = featuresViewModel.billingRepository.premiumUpgradeEntitledSingle().blockingGet();

      Intent oneDriveAccountSignInIntent;

      if (premiumUpgradeEntitled) {
        // Premium sign in
        oneDriveAccountSignInIntent = new Intent(this, OneDriveSignInActivity.class);
      } else {
        // Free sign in
        oneDriveAccountSignInIntent = new Intent(this, OneDriveSignInActivity.class);
      }

      this.startActivityForResult(oneDriveAccountSignInIntent, 2);
    } else if (sourceId == 5L) {

      Intent sourceSignInIntent;
      sourceSignInIntent = new Intent(this, SourceSignInActivity.class);

      this.startActivityForResult(sourceSignInIntent, 2);
    } else if (sourceId == 0L) {

      // 0 is RESULT_CANCELED, so choosing this option reports a cancel to the caller.
      setResult(0);
      this.finish();
    }
  }
}
