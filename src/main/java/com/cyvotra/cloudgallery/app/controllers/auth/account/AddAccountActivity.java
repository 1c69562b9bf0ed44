/*
 * Lets the user pick a cloud source to add and runs that source's sign-in, possibly on behalf of
 * AccountManager. onCreate shows AddAccountDialogFragment, or rewires the listener on a restored
 * one, and obtains a PlaybackViewModel whose billing repository decides which Google sign-in
 * screen to use. Each sign-in option starts an activity with request code 2. A completed sign-in
 * is reported to the AccountAuthenticatorResponse passed in the intent, if there is one, and then
 * handed back to the caller. The cancel option reports ERROR_CODE_CANCELED and closes.
 */
package com.cyvotra.cloudgallery.app.controllers.auth.account;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cyvotra.cloudgallery.app.controllers.auth.flickr.FlickrSignInActivity;
import com.cyvotra.cloudgallery.app.controllers.auth.google.GoogleSignInDialogActivity;
import com.cyvotra.cloudgallery.app.controllers.auth.instagram.InstagramSignInActivity;
import com.cyvotra.cloudgallery.premium_features.auth.google.PremiumGoogleSignInDialogActivity;
import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.controllers.auth.account.dialog.AddAccountDialogFragment;
import app.viewmodels.PlaybackViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class AddAccountActivity extends FragmentActivity implements AddAccountDialogFragment.ActionListener {
    /**
     * Only its billingRepository is used, to read the premium entitlement when an option is
     * chosen.
     */
    public PlaybackViewModel featuresViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AddAccountDialogFragment dialogFragment;
        // A fresh start adds a new dialog as the root. After recreation, every restored
        // AddAccountDialogFragment gets this instance as its listener, since the listener is a
        // plain field that must point at the current activity.
        if (savedInstanceState == null) {
            AddAccountDialogFragment addAccountDialogFragment = new AddAccountDialogFragment();
            addAccountDialogFragment.listener = this;
            dialogFragment = addAccountDialogFragment;
            GuidedStepSupportFragment.addAsRoot(this, dialogFragment, android.R.id.content);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fm, "this.supportFragmentManager");
            Iterator<Fragment> it = ((Iterable<Fragment>) fm.getFragments()).iterator();
            while (it.hasNext()) {
                Fragment loadedFragment = it.next();
                if (loadedFragment instanceof AddAccountDialogFragment) {
                    ((AddAccountDialogFragment) loadedFragment).listener = this;
                }
            }
        }
        // ViewModelProvider returns the same instance across configuration changes for this
        // activity.
        ViewModel viewModelProvider = new ViewModelProvider(this).get(PlaybackViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModelProvider, "ViewModelProvider(this).\u2026resViewModel::class.java)");
        featuresViewModel = (PlaybackViewModel) viewModelProvider;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every sign-in option uses request code 2; any other code is ignored.
        if (requestCode == 2) {
            // A cancelled sign-in leaves the picker open so another source can be chosen.
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            // The response extra is present only when the activity was started by an
            // account-manager flow; otherwise the result goes straight back to the caller.
            if (getIntent().hasExtra("accountAuthenticatorResponse")) {
                AccountAuthenticatorResponse accountAuthenticatorResponse = (AccountAuthenticatorResponse) getIntent().getParcelableExtra("accountAuthenticatorResponse");
                Bundle accountAuthenticatorResult = new Bundle();
                // The account the sign-in added, as AccountManager expects it.
                if (data != null) {
                    accountAuthenticatorResult.putString(AccountManager.KEY_ACCOUNT_NAME, data.getStringExtra("EXTRA_ACCOUNT_NAME"));
                    // The account type is always the app's own constant rather than a value read
                    // from the result.
                    accountAuthenticatorResult.putString(AccountManager.KEY_ACCOUNT_TYPE, AccountsRepository.CLOUD_GALLERY_ACCOUNT_TYPE);
                }
                // With no response object, the bundle built above is simply dropped.
                if (accountAuthenticatorResponse != null) {
                    accountAuthenticatorResponse.onResult(accountAuthenticatorResult);
                }
            }
            // Passes on the sign-in's own result code and data unchanged.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onActionSelected(long option) {
        // Option 1 is Google; options 2 and 4 start their own sign-in activities; option 0
        // cancels.
        if (option == 1) {
            PlaybackViewModel viewModel = featuresViewModel;
            if (viewModel != null) {
                // blockingGet waits on the calling thread, here the main thread, until the Single
                // emits, and rethrows any error the Single reports.
                Boolean bool = viewModel.billingRepository.premiumUpgradeEntitledSingle().blockingGet();
                Intrinsics.checkExpressionValueIsNotNull(bool, "billingRepository.premiu\u2026ledSingle().blockingGet()");
                // An entitled user gets PremiumGoogleSignInDialogActivity; otherwise
                // GoogleSignInDialogActivity opens.
                startActivityForResult(bool ? new Intent(this, PremiumGoogleSignInDialogActivity.class) : new Intent(this, GoogleSignInDialogActivity.class), 2);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("featuresViewModel");
                throw null;
            }
        } else if (option == 2) {
            PlaybackViewModel viewModel2 = featuresViewModel;
            if (viewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("featuresViewModel");
                throw null;
            } else if (!viewModel2.billingRepository.premiumUpgradeEntitledSingle().blockingGet().booleanValue()) {
                startActivityForResult(new Intent(this, FlickrSignInActivity.class), 2);
                return;
            } else {
                startActivityForResult(new Intent(this, FlickrSignInActivity.class), 2);
                return;
            }
        } else if (option == 4) {
            PlaybackViewModel viewModel3 = featuresViewModel;
            if (viewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("featuresViewModel");
                throw null;
            } else if (!viewModel3.billingRepository.premiumUpgradeEntitledSingle().blockingGet().booleanValue()) {
                startActivityForResult(new Intent(this, InstagramSignInActivity.class), 2);
                return;
            } else {
                startActivityForResult(new Intent(this, InstagramSignInActivity.class), 2);
                return;
            }
        } else if (option == 0) {
            AccountAuthenticatorResponse response = getIntent().getParcelableExtra("accountAuthenticatorResponse");
            if (response != null) {
                // Tells the waiting account-manager caller that adding was cancelled before this
                // screen closes.
                response.onError(AccountManager.ERROR_CODE_CANCELED, "cancelled");
            }
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
