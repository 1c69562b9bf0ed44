/*
 * Acts as the Android account authenticator by answering the account manager with intents instead
 * of results it computes itself. Adding an account returns an intent for AddAccountActivity, and
 * removing one returns an intent for a sign-out confirmation activity. Both intents carry the
 * AccountAuthenticatorResponse under "accountAuthenticatorResponse" so the launched screen can
 * report its outcome back to the account manager. Every other authenticator operation throws, so
 * token, credential, feature and property requests never succeed.
 */
package app.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotra.cloudgallery.app.controllers.auth.account.AddAccountActivity;
import com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Used only to build explicit intents that target the app's own activities.
     */
    public final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures,
                             Bundle options) {
        Bundle resultBundle = new Bundle();
        Intent intent = new Intent(context, AddAccountActivity.class);
        intent.putExtra("accountAuthenticatorResponse", response);
        // A result bundle holding KEY_INTENT tells the account manager to show that activity
        // rather than treat the call as finished.
        resultBundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return resultBundle;
    }

    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) {
        // A null account raises an exception naming the "account" parameter before any intent is
        // built.
        if (account == null) {
            Intrinsics.checkNotNullParameter(account, "account");
            throw null;
        }
        // Removal goes through a confirmation screen instead of being answered directly.
        Bundle resultBundle = new Bundle();
        Intent intent = new Intent(context, SignOutConfirmDialogActivity.class);
        // Tells the confirmation screen which account the user is being asked to remove.
        intent.putExtra("EXTRA_ACCOUNT", account);
        intent.putExtra("accountAuthenticatorResponse", response);
        resultBundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return resultBundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle bundle) {
        // No path returns a token: a non-null account is rejected as unsupported and a null one
        // fails the parameter check.
        if (account != null) {
            throw new UnsupportedOperationException();
        } else {
            Intrinsics.checkNotNullParameter(account, "account");
            throw null;
        }
    }

    /**
     * This and the remaining overrides throw unconditionally, so callers of these operations
     * always get an exception.
     */
    @Override
    public String getAuthTokenLabel(String str) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String str) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String str, Bundle bundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strArr) {
        throw new UnsupportedOperationException();
    }
}
