package com.cyvotra.cloudgallery.ui.auth.google;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.k_2;
import androidx.lifecycle.ViewModelProvider;

import com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis.GoogleApisClient;

import accounts.AccountsViewModel;

import googleauth.GoogleSignInDialogFragment;
import googleauth.GoogleSignInOptionsConfig;

public final class GoogleSignInDialogActivity extends FragmentActivity implements GoogleSignInDialogFragment.Listener {
    public AccountsViewModel accountsViewModel;

    @Override
    public final void startOAuthRequest() {
        Intent intent = null;

        boolean isSignedIn = (Boolean) accountsViewModel.getSignedIn().b();

        if (isSignedIn) {
            GoogleApisClient client = GoogleApisClient.Companion.createOauthRedirectClient();
            intent = client.createRequestTokenIntent(this);
        } else {
            intent = AccountsViewModel.createSignInIntent(accountsViewModel, this);
        }

        if (intent != null) {
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public final void launchSignInIntent() {
        Intent intent = null;
        try {
            boolean isSignedIn = (Boolean) accountsViewModel.getSignedIn().b();

            if (isSignedIn) {
                intent = GoogleSignInOptionsConfig.INSTANCE.createAccountChooserIntent();
            } else {
                intent = AccountsViewModel.createSignInIntent(accountsViewModel, this);
            }

            if (intent != null) {
                startActivityForResult(intent, 2);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Create the fragment only when the activity is created for the first time.
            // ie. not after orientation changes
            GoogleSignInDialogFragment signInDialogFragment = new GoogleSignInDialogFragment();
            signInDialogFragment.listener = this;

            k_2.s0(this, signInDialogFragment);
        } else {
            // If the Activity is recreated, the fragment will call us back.
            // Let's give the dialog a new handler to interact with.
            Iterable<? extends Fragment> fragments = this.getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof GoogleSignInDialogFragment) {
                    ((GoogleSignInDialogFragment) fragment).listener = this;
                }
            }
        }

        accountsViewModel = new ViewModelProvider(this).get(AccountsViewModel.class);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != -1) return;

        switch (requestCode) {
            case 2: {
                if (data == null || data.getExtras() == null) return;

                Intent forwardedIntent = new Intent(
                        "ACTION_HANDLE_CHOSEN_ACCOUNT",
                        data.getData(),
                        this,
                        GoogleProcessingSignInActivity.class
                );
                forwardedIntent.replaceExtras(data.getExtras());

                startActivityForResult(forwardedIntent, 1);
                return;
            }
            case 3:
                if (data == null) return;

                Intent forwardedIntent = new Intent(
                        "ACTION_HANDLE_AUTH_TOKEN",
                        data.getData(),
                        this,
                        GoogleProcessingSignInActivity.class
                );

                startActivityForResult(forwardedIntent, 1);
                return;
            default:
                setResult(resultCode, data);
                finish();
        }
    }

    @Override
    public final void cancelSignIn() {
        setResult(0);
        finish();
    }

    @Override
    public final void openAccountPicker() {
        startActivity(accountsViewModel.createAccountPickerIntent(this));
    }
}
