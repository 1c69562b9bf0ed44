/*
 * Hosts the Google sign-in choice dialog and chains the activities that complete it, telling their
 * results apart by request code. The dialog fragment calls back through ActionListener. Browser
 * sign-in starts an OAuth redirect intent under code 3, Google sign-in starts the account chooser
 * under code 2, and refused account creation first opens the premium screen under code 4. Results
 * from 2 and 3 are forwarded to GoogleProcessingSignInActivity under code 1, and its OK result is
 * passed back to this activity's caller before finishing. The AccountsViewModel is obtained in
 * onCreate.
 */
package com.cyvotra.cloudgallery.app.controllers.auth.google;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.lifecycle.ViewModelProvider;

import com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis.GoogleApisClient;

import app.auth.google.GoogleSignInDialogFragment;
import app.viewmodels.AccountsViewModel;

public final class GoogleSignInDialogActivity extends FragmentActivity implements GoogleSignInDialogFragment.ActionListener {
    public AccountsViewModel accountsViewModel;

    @Override
    public final void onSignInWithBrowser() {
        // Past the free account the premium screen opens first (4); its OK result comes back here.
        if (!accountsViewModel.allowAccountCreation().blockingGet()) {
            // blockingGet waits on the calling thread for allowAccountCreation's single value
            // before deciding.
            startActivityForResult(accountsViewModel.createPremiumFeaturesIntent(this, null, null), 4);
            return;
        }
        // Reached when account creation is allowed, either on the first tap or on re-entry after
        // an OK from request 4.
        GoogleApisClient client = GoogleApisClient.Companion.createOauthRedirectClient();
        Intent intent = client.createRequestTokenIntent(this);

        // A null intent starts nothing and leaves the dialog showing.
        if (intent != null) {
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public final void onSignInWithGoogle() {
        // Any exception while building the chooser intent is dropped, and the dialog stays open.
        try {
            Intent intent = accountsViewModel.createChooseAccountIntent(this);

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
            // The listener is a plain field and is not saved with the fragment, so the else branch
            // sets it again after recreation.
            signInDialogFragment.actionListener = this;

            GuidedStepSupportFragment.addAsRoot(this, signInDialogFragment, android.R.id.content);
        } else {
            // If the Activity is recreated, the fragment will call us back.
            // Let's give the dialog a new handler to interact with.
            Iterable<? extends Fragment> fragments = this.getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof GoogleSignInDialogFragment) {
                    ((GoogleSignInDialogFragment) fragment).actionListener = this;
                }
            }
        }

        // ViewModelProvider scopes the view model to this activity, so the same instance survives
        // configuration changes.
        accountsViewModel = new ViewModelProvider(this).get(AccountsViewModel.class);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result under any code, including a cancel from the processing screen under code
        // 1, returns here and leaves the dialog open.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 2: {
                // The extras carry the chosen account; without them nothing is forwarded.
                if (data == null || data.getExtras() == null) return;

                Intent forwardedIntent = new Intent(
                        "ACTION_HANDLE_CHOSEN_ACCOUNT",
                        data.getData(),
                        this,
                        GoogleProcessingSignInActivity.class
                );
                // Copies every chooser extra, including "authAccount", which the processing screen
                // reads as the account name.
                forwardedIntent.replaceExtras(data.getExtras());

                startActivityForResult(forwardedIntent, 1);
                return;
            }
            case 3:
                // Only the redirect URI is forwarded, and the processing screen reads it back with
                // getDataString.
                if (data == null) return;

                Intent forwardedIntent = new Intent(
                        "ACTION_HANDLE_AUTH_TOKEN",
                        data.getData(),
                        this,
                        GoogleProcessingSignInActivity.class
                );

                startActivityForResult(forwardedIntent, 1);
                return;
            case 4:
                // An OK from the premium screen retries browser sign-in, which checks
                // allowAccountCreation again.
                onSignInWithBrowser();
                return;
            default:
                // Code 1 and any other code end here: the OK result and its data go back to this
                // activity's caller.
                setResult(resultCode, data);
                finish();
        }
    }

    @Override
    public final void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onShowPrivacyPolicy() {
        startActivity(accountsViewModel.createPrivacyNoticeIntent(this));
    }
}
