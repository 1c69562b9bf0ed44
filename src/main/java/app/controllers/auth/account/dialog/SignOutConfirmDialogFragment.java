/*
 * Asks the user to confirm signing out of one account, using a leanback guided step with a
 * sign-out action and a cancel action. The host sets callback, accountName and, optionally,
 * sourceType before the screen is built. onCreateGuidance turns them into the title and
 * description, with the icon held in SignOutConfirmDialogActivity.sharedDrawable, and
 * onGuidedActionClicked routes each click to the callback. accountName and sourceType survive
 * recreation through onSaveInstanceState and onCreate, under the ACCOUNT_NAME and SOURCE_TYPE
 * bundle keys.
 */
package app.controllers.auth.account.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SignOutConfirmDialogFragment extends GuidedStepSupportFragment {
    /**
     * Must be assigned before any action is clicked; onGuidedActionClicked throws if it is still null.
     */
    public SignOutConfirmDialogFragment.SignOutListener callback;

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        getContext();
        String signOutActionLabel = getString(R.string.action_sign_out);
        // Sign-out has id 1, the only id that onGuidedActionClicked treats as sign-out.
        GuidedAction signOutActionItem = new GuidedAction.Builder(getContext()).id(1).title(signOutActionLabel).build();
        GuidedAction signOutAction = signOutActionItem;
        Intrinsics.checkExpressionValueIsNotNull(signOutAction, "action");
        actions.add(signOutAction);
        getContext();
        String cancelActionLabel = getString(R.string.action_cancel);
        // Cancel has id 2, but any id other than 1 is handled as cancel.
        GuidedAction cancelActionItem = new GuidedAction.Builder(getContext()).id(2).title(cancelActionLabel).build();
        GuidedAction cancelAction = cancelActionItem;
        Intrinsics.checkExpressionValueIsNotNull(cancelAction, "cancelAction");
        actions.add(cancelAction);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The source type gets a trailing space, so sourceType "X" yields the description string
        // followed by " X ".
        String sourceTypeTrimmed = sourceType + " ";
        String title = getString(R.string.account_sign_out_dialog_title);
        // Read when the guidance is built; if the shared drawable is still null, the guidance has
        // no icon.
        Drawable drawable = SignOutConfirmDialogActivity.sharedDrawable;
        String description;
        // Without a source type the account name stands in, which must be set by now. Otherwise
        // the text is the description string, a space, then the source type.
        if (sourceType == null || sourceType.length() == 0) {
            description = accountName;
            if (description == null) {
                Intrinsics.throwUninitializedPropertyAccessException("accountName");
                throw null;
            }
        } else {
            description = getString(R.string.account_sign_out_dialog_description)
                    + ' ' + sourceTypeTrimmed;
        }
        String breadcrumb = getString(R.string.account_sign_out_dialog_breadcrumb);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, drawable);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action == null) {
            Intrinsics.checkNotNullParameter(action, "action");
            throw null;
        }
        // Id 1 signs out; every other id, including the cancel action's 2, calls onCancel.
        if (action.getId() == 1) {
            SignOutConfirmDialogFragment.SignOutListener callBack =
                    this.callback;

            if (callBack == null) {
                Intrinsics.throwUninitializedPropertyAccessException("callback");
                throw null;
            }
            callBack.onSignOut();
        } else {
            SignOutConfirmDialogFragment.SignOutListener callBack =
                    this.callback;

            if (callBack == null) {
                Intrinsics.throwUninitializedPropertyAccessException("callback");
                throw null;
            }
            callBack.onCancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            Intrinsics.checkNotNullParameter(outState, "outState");
            throw null;
        }
        super.onSaveInstanceState(outState);
        // accountName must be set by now or saving state throws; sourceType is saved as it is,
        // including the empty default.
        String name = accountName;
        if (name == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accountName");
            throw null;
        }
        outState.putString(accountNameKey, name);
        outState.putString(sourceTypeKey, sourceType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, so the fields keep whatever the host assigned.
        if (savedInstanceState != null) {
            // Each key is restored only if it is present; a key stored with a null value throws
            // instead of leaving the field null.
            if (savedInstanceState.containsKey(accountNameKey)) {
                String savedAccountName = savedInstanceState.getString(accountNameKey);
                if (savedAccountName == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                accountName = savedAccountName;
            }

            if (savedInstanceState.containsKey(sourceTypeKey)) {
                String savedSourceType = savedInstanceState.getString(sourceTypeKey);
                if (savedSourceType == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                sourceType = savedSourceType;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * accountName has no default and must be assigned before onCreateGuidance or onSaveInstanceState runs. sourceType starts
     * empty, which selects the account-name description.
     */
    public String accountName;
    public String sourceType = "";
    /**
     * These bundle keys are shared by onSaveInstanceState and onCreate; changing one stops state
     * saved under the old key from being restored.
     */
    public final String accountNameKey = "ACCOUNT_NAME";
    public final String sourceTypeKey = "SOURCE_TYPE";

    /**
     * Implemented by the host; exactly one of the two methods is called per click.
     */
    public interface SignOutListener {
        void onSignOut();

        void onCancel();
    }
}
