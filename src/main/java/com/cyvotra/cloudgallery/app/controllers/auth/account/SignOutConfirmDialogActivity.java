/*
 * Asks the user to confirm signing out of one account. EXTRA_ACCOUNT is required; without it the
 * screen finishes at once with RESULT_CANCELED. A fresh start builds the confirmation fragment
 * from the account name and the source type parsed from it, while recreation only reattaches the
 * callback. Confirming launches SignOutCoroutine on the IO dispatcher with the app repository;
 * cancelling reports ERROR_CODE_CANCELED to any AccountAuthenticatorResponse in the intent and
 * finishes.
 */
package com.cyvotra.cloudgallery.app.controllers.auth.account;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.text.StringsKt;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.cyvotra.cloudgallery.repositories.CloudGalleryRepository;

import kotlinx.coroutines.Dispatchers;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;

import app.controllers.auth.account.dialog.SignOutConfirmDialogFragment;
import app.controllers.auth.account.dialog.SignOutCoroutine;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class SignOutConfirmDialogActivity extends FragmentActivity implements SignOutConfirmDialogFragment.SignOutListener {
    /**
     * Static, set by AccountActivity before launch and cleared in onDestroy.
     */
    public static Drawable sharedDrawable;
    public Account account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account passed by AccountActivity; if it is absent, control falls through to the
        // cancel at the end of onCreate.
        Parcelable parcelableExtra = getIntent().getParcelableExtra("EXTRA_ACCOUNT");
        if (parcelableExtra != null) {
            account = (Account) parcelableExtra;
            if (savedInstanceState == null) {
                SignOutConfirmDialogFragment dialogFragment = new SignOutConfirmDialogFragment();
                if (account != null) {
                    String accountName = account.name;
                    Intrinsics.checkExpressionValueIsNotNull(accountName, "account.name");
                    dialogFragment.accountName = accountName;
                    // The source type follows the ':' in the account name; it stays empty when missing.
                    String sourceType = "";
                    try {
                        // The name is split on every ':' and the second piece is taken, so
                        // "name:Source" gives "Source" and "a:b:c" gives "b". A name with no ':'
                        // yields a single element, and get(1) throws; the exception is swallowed
                        // and the empty default stays.
                        sourceType = (String) StringsKt.split(accountName, new char[]{':'}, false, 0).get(1);
                    } catch (Exception e) {
                    }
                    dialogFragment.sourceType = sourceType;
                    dialogFragment.callback = this;
                    GuidedStepSupportFragment.addAsRoot(this, dialogFragment, android.R.id.content);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("account");
                throw null;
            }
            // After recreation only the callback needs resetting, because the restored fragment
            // still holds a reference to the previous activity instance.
            FragmentManager fm = getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fm, "this.supportFragmentManager");
            Iterator<Fragment> it = ((Iterable<Fragment>) fm.getFragments()).iterator();
            while (it.hasNext()) {
                Fragment loadedFragment = it.next();
                if (loadedFragment instanceof SignOutConfirmDialogFragment) {
                    ((SignOutConfirmDialogFragment) loadedFragment).callback = this;
                }
            }
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        sharedDrawable = null;
        super.onDestroy();
    }

    @Override
    public void onSignOut() {
        CloudGalleryRepository repository = CloudGalleryRepository.Companion.getRepository(this);
        // The coroutine runs in a new MainScope on the IO dispatcher; this activity never cancels
        // that scope, so sign-out continues even if the screen is destroyed.
        BuildersKt.launch(CoroutineScopeKt.MainScope(), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SignOutCoroutine(this, repository, null));
    }

    @Override
    public void onCancel() {
        // A removal the system asked for is answered as cancelled.
        AccountAuthenticatorResponse response = getIntent().getParcelableExtra("accountAuthenticatorResponse");
        if (response != null) {
            response.onError(AccountManager.ERROR_CODE_CANCELED, "cancelled");
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
