/*
 * Asks the user to confirm signing out of one account and runs the sign-out in the background.
 * onCreate reads the account from the "EXTRA_ACCOUNT" parcelable extra and finishes at once with
 * result 0 if it is missing. On first creation it builds SignOutConfirmDialogFragment with the
 * account name and an email part; after recreation it attaches itself again as listener to the
 * existing fragment. Of the Listener methods, signOut launches SignOutTask with the repository on
 * DispatcherProvider.background, and cancelSignOut finishes with result 0.
 */
package com.cyvotra.cloudgallery.ui.auth.sign_out;

import android.accounts.Account;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.k_2;

import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository;

import concurrency.DispatcherProvider;

import signout.SignOutConfirmDialogFragment;
import signout.SignOutTask;

import support.CoroutineSupport;

import text.StringSearch;

public final class SignOutConfirmDialogActivity extends FragmentActivity implements SignOutConfirmDialogFragment.Listener {
    /**
     * Static, so it is shared by all instances; onDestroy sets it back to null.
     */
    public static Drawable cachedIcon;

    /**
     * Assigned in onCreate, and only after the extra is found to be non-null.
     */
    public Account account;
    public final Account getAccount() {
        return account;
    }

    public static final SignOutConfirmDialogActivity.Companion companion = new SignOutConfirmDialogActivity.Companion();


    @Override
    public final void signOut() {
        CloudGalleryRepository repository = CloudGalleryRepository.Companion.getRepository(this);
        // Launches on a default scope with the background dispatcher, passing the repository and
        // this activity to SignOutTask.
        CoroutineSupport.launch(CoroutineSupport.defaultScope(), DispatcherProvider.background, 0,
                new SignOutTask(repository, this, null), 2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Account account = getIntent().getParcelableExtra("EXTRA_ACCOUNT");

        if (account == null) {
            // Result 0 is RESULT_CANCELED, so a missing account looks like a cancel to the caller.
            setResult(0);
            finish();
            return;
        }

        this.account = account;

        if (savedInstanceState == null) {
            SignOutConfirmDialogFragment dialogFragment = new SignOutConfirmDialogFragment();
            dialogFragment.accountName = account.name;

            String accountName = getAccount().name;

            // The part after the first ':' of the account name, or empty if there is none.
            String email = "";
            try {
                email = (String) StringSearch.split(accountName, new char[]{':'}).get(1);
            } catch (Exception e) {
            }

            dialogFragment.accountEmail = email;
            dialogFragment.listener = this;
            k_2.s0(this, dialogFragment);
        } else {
            Iterable<? extends Fragment> fragments = this.getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof SignOutConfirmDialogFragment) {
                    SignOutConfirmDialogFragment signOutDialog = (SignOutConfirmDialogFragment) fragment;
                    // The listener field is not kept across recreation, so it is pointed at the
                    // new activity.
                    signOutDialog.listener = this;
                }
            }
        }
    }

    @Override
    public final void cancelSignOut() {
        // The same cancel code as a missing account, so the caller can't tell the two apart.
        setResult(0);
        finish();
    }

    @Override
    public final void onDestroy() {
        // Any instance's destroy clears the shared static icon.
        cachedIcon = null;
        super.onDestroy();
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
