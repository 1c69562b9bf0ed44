/*
 * Shows one account's details in a guided-step dialog and routes the dialog's choices. onCreate
 * reads the account name, profile picture URL, display name and source type from the intent and
 * throws NullPointerException if any is missing. It then creates or reattaches
 * AccountDialogFragment and fills in its text. The avatar comes from the static sharedDrawable
 * when one was handed over, otherwise from Glide with a circle crop. Dialog callbacks rename the
 * account on an IO coroutine, open the sign-out confirmation with request code 1, or close with
 * RESULT_OK; a confirmed sign-out closes this screen with RESULT_OK as well.
 */
package com.cyvotra.cloudgallery.app.controllers.auth.account;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlin.text.StringsKt;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cyvotra.cloudgallery.R;

import kotlinx.coroutines.Dispatchers;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.background.RequestManagerHolder;
import app.controllers.auth.account.dialog.AccountAvatarTarget;
import app.controllers.auth.account.dialog.AccountDialogFragment;
import app.controllers.auth.account.dialog.UpdateDisplayNameTask;
import app.viewmodels.AccountViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class AccountActivity extends FragmentActivity implements AccountDialogFragment.Listener {
    /**
     * Static, so it is shared across instances and outlives any one activity; another screen may
     * set it before launching this one, onDestroy clears it, and sign-out passes it on to
     * SignOutConfirmDialogActivity.
     */
    public static Drawable sharedDrawable;
    /**
     * Either created in onCreate or found among the restored fragments; if neither happens it
     * stays null, and onCreate then throws.
     */
    public AccountDialogFragment accountDialogFragment;
    public AccountViewModel accountViewModel;
    public String accountName;
    /**
     * Looked up by name in onCreate and sent to the sign-out screen as EXTRA_ACCOUNT.
     */
    public Account account;
    public String profilePictureUrl;
    public String sourceType;
    public RequestManagerHolder glideWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModel viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProvider(this).\u2026untViewModel::class.java)");
        accountViewModel = (AccountViewModel) viewModel;
        String oauthAccountName = getIntent().getStringExtra("EXTRA_ACCOUNT_NAME");
        // The account name is required; a missing extra throws NullPointerException, as does a
        // missing picture, display name or source type below.
        if (oauthAccountName != null) {
            accountName = oauthAccountName;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        String profilePictureExtra = getIntent().getStringExtra("EXTRA_PROFILE_PICTURE");
        if (profilePictureExtra != null) {
            profilePictureUrl = profilePictureExtra;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        String displayNameExtra = getIntent().getStringExtra("EXTRA_DISPLAY_NAME");
        if (displayNameExtra != null) {
            String sourceTypeExtra = getIntent().getStringExtra("EXTRA_SOURCE_TYPE");
            if (sourceTypeExtra != null) {
                sourceType = sourceTypeExtra;
                // On a fresh start a new dialog becomes the root fragment in the content view.
                // After recreation the existing one is searched for instead, and if several match,
                // the last one wins.
                if (savedInstanceState == null) {
                    AccountDialogFragment dialogFragment = new AccountDialogFragment();
                    GuidedStepSupportFragment.addAsRoot(this, dialogFragment, android.R.id.content);
                    accountDialogFragment = dialogFragment;
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    Intrinsics.checkExpressionValueIsNotNull(fm, "this.supportFragmentManager");
                    Iterator<Fragment> it = ((Iterable<Fragment>) fm.getFragments()).iterator();
                    while (it.hasNext()) {
                        Fragment nextFragment = it.next();
                        if (nextFragment instanceof AccountDialogFragment) {
                            accountDialogFragment = (AccountDialogFragment) nextFragment;
                        }
                    }
                }
                if (this.sourceType != null) {
                    // A trailing space is appended before substitution, so a source type of
                    // "Photos" is inserted as "Photos ".
                    String formattedSourceType = this.sourceType + " ";
                    AccountDialogFragment dialogFragment2 = accountDialogFragment;
                    if (dialogFragment2 != null) {
                        String connectedToPlaceholder = getString(R.string.account_dialog_connected_to_placeholder);
                        Intrinsics.checkExpressionValueIsNotNull(connectedToPlaceholder, "getString(R.string.accou\u2026connected_to_placeholder)");
                        String sourcePlaceholder = getString(R.string.account_dialog_connected_to_source_placeholder);
                        Intrinsics.checkExpressionValueIsNotNull(sourcePlaceholder, "getString(R.string.accou\u2026ed_to_source_placeholder)");
                        // StringsKt.replace with ignoreCase false replaces every occurrence of the
                        // placeholder text case-sensitively; a template that lacks the placeholder
                        // comes back unchanged. The email placeholder is then replaced with the
                        // account name in the same way.
                        String connectedTo = StringsKt.replace(connectedToPlaceholder, sourcePlaceholder, formattedSourceType, false);
                        String emailPlaceholder = getString(R.string.account_dialog_connected_to_email_placeholder);
                        Intrinsics.checkExpressionValueIsNotNull(emailPlaceholder, "getString(R.string.accou\u2026ted_to_email_placeholder)");
                        if (this.accountName != null) {
                            String connectedToAccount = StringsKt.replace(connectedTo, emailPlaceholder, this.accountName, false);
                            // The fragment is configured through its public fields, both on a
                            // fresh start and after recreation.
                            dialogFragment2.displayName = displayNameExtra;
                            if (this.sourceType != null) {
                                dialogFragment2.connectedText = connectedToAccount;
                                dialogFragment2.sourceType = formattedSourceType;
                                // The listener is set here on both the new and the restored
                                // fragment, so dialog callbacks reach this instance.
                                dialogFragment2.listener = this;
                                this.glideWrapper = new RequestManagerHolder(this);
                                // Reads the same extra already stored in accountName; the Account
                                // it resolves to is what the sign-out screen receives.
                                String accountNameExtra = getIntent().getStringExtra("EXTRA_ACCOUNT_NAME");
                                if (accountNameExtra != null) {
                                    AccountViewModel accountViewModel2 = accountViewModel;
                                    if (accountViewModel2 != null) {
                                        Account accountByName = accountViewModel2.accountsRepository.getAccountByName(accountNameExtra);
                                        account = accountByName;
                                        Drawable drawable = sharedDrawable;
                                        // A handed-over drawable is shown directly, and no image
                                        // load is started.
                                        if (drawable != null) {
                                            AccountDialogFragment accountDialogFragment2 = accountDialogFragment;
                                            if (accountDialogFragment2 != null) {
                                                accountDialogFragment2.setProfilePicture(drawable);
                                                return;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("accountDialogFragment");
                                                throw null;
                                            }
                                        } else {
                                            RequestManagerHolder requestManagerHolder = glideWrapper;
                                            if (requestManagerHolder != null) {
                                                // The Glide result is delivered to
                                                // AccountAvatarTarget, which is built on this
                                                // activity.
                                                AccountAvatarTarget target = new AccountAvatarTarget(this);
                                                String str3 = profilePictureUrl;
                                                if (str3 != null) {
                                                    BitmapTransformation[] transformations = {new CircleCrop()};
                                                    RequestBuilder requestBuilder = requestManagerHolder.requestManager.as(Drawable.class);
                                                    // Resource URIs are loaded as a Uri, anything else as a plain string model.
                                                    if (StringsKt.startsWith(str3, "android.resource:", false)) {
                                                        requestBuilder.load(Uri.parse(str3));
                                                    } else {
                                                        requestBuilder.load(str3);
                                                    }
                                                    // If the load fails, default_card_view_image is
                                                    // shown instead.
                                                    requestBuilder.error(R.drawable.default_card_view_image);
                                                    // Applies the single CircleCrop, so the avatar is
                                                    // drawn round.
                                                    for (BitmapTransformation transformation : transformations) {
                                                        requestBuilder.transform(transformation);
                                                    }
                                                    // into() starts the load; from here on the request
                                                    // belongs to this activity's Glide request manager
                                                    // held in glideWrapper.
                                                    requestBuilder.into(target);
                                                    return;
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("profilePictureUrl");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("glideWrapper");
                                                throw null;
                                            }
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("accountViewModel");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("sourceType");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("accountName");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("accountDialogFragment");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("sourceType");
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the sign-out confirmation. Only RESULT_OK there closes this screen with
        // RESULT_OK; any other result leaves the dialog open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static reference so the drawable is not held after this screen is gone.
        sharedDrawable = null;
        super.onDestroy();
    }

    @Override
    public void onDisplayNameChanged(String displayName) {
        // A null name throws before any coroutine starts.
        if (displayName == null) {
            Intrinsics.checkNotNullParameter(displayName, "displayName");
            throw null;
        }
        // Runs in a new IO scope that nothing cancels, so the update can continue after the
        // activity finishes.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateDisplayNameTask(this, displayName, null));
    }

    @Override
    public void onAccountOptionSelected(long option) {
        // Option 2 opens the sign-out confirmation and option 0 closes with RESULT_OK; any other
        // value is ignored.
        if (option == 2) {
            Intent intent = new Intent(this, SignOutConfirmDialogActivity.class);
            intent.putExtra("EXTRA_ACCOUNT", account);
            if (sourceType != null) {
                intent.putExtra("EXTRA_SOURCE_TYPE", sourceType);
                // Hands the same static drawable to the confirmation screen before it starts.
                SignOutConfirmDialogActivity.sharedDrawable = sharedDrawable;
                // The result comes back to onActivityResult under request code 1.
                startActivityForResult(intent, 1);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("sourceType");
            throw null;
        } else if (option == 0) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
